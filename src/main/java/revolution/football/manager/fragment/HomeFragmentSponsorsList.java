/*
 * Lists the sponsors a user can pick, in a grid backed by the shared Data.SPONSORS list. The list
 * is fetched from the server only when Data.SPONSORS is null. The response is posted as a sticky
 * EventBus event and handled on the main thread, which stores it, reveals the hidden view and
 * refreshes the adapter. A ResponsePickSponsor event carries the result of picking a sponsor and,
 * on success, switches to HomeFragmentSponsor. Both handlers remove their sticky event once done
 * so it is not delivered again.
 */
package revolution.football.manager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterSponsors;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ItemSponsor;
import revolution.football.manager.response.ResponseGetSponsors;
import revolution.football.manager.response.ResponsePickSponsor;
import revolution.football.manager.widget.RevToast;

@SuppressLint("NewApi")
public class HomeFragmentSponsorsList extends AbstractFragment{

    //widgets
    private GridView mGridView;
    private AdapterSponsors mAdapter;

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(Data.USER==null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        view = inflater.inflate(R.layout.home_fragment_sponsors_list, container, false);

        mAdapter = new AdapterSponsors(mInterface);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only the tapped sponsor's container is expanded, after all others are collapsed.
                // Position i indexes Data.SPONSORS directly, so the grid's order must match that
                // list; tapping position 2 leaves only item 2 with containerVisible true.
                for (ItemSponsor s : Data.SPONSORS) s.containerVisible = false;
                Data.SPONSORS.get(i).containerVisible = true;
                mAdapter.notifyDataSetChanged();

            }
         });
        // The view stays hidden until sponsor data is available, either in onResume or when the
        // fetched list arrives.
        view.setVisibility(View.GONE);

        mInterface.setMenuButtonSelected(MENU_BUTTON_SPONSORS);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());


        // When returning from the back stack, nothing is fetched and visibility is left unchanged;
        // nor on the empty layout (no user).
        if(!isPoppingFromStack() && mAdapter != null) {
            // A cached list is shown at once; with no list, the view's background is made
            // transparent and the list is requested.
            if(Data.SPONSORS == null) {
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
                mInterface.setRunnable(new Runnable() {
                  @Override
                  public void run() {
                      Call<ResponseGetSponsors> call = RetrofitService.get().APIServiceNode.getSponsors(Enum.COMMAND_GET_SPONSORS, Data.USER.id);
                      try {
                           // A sticky post keeps the response with EventBus until it is removed,
                           // so the handler below can still receive it if it registers after the
                           // post.
                           EventBus.getDefault().postSticky(RetrofitService.body(call));
                      } catch (IOException e) {
                            e.printStackTrace();
                            mInterface.getHomeActivity().requestFailed();
                      }
                  }
              });
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }


        // This is set on every resume, including returns from the back stack and the empty layout.
        Assistant.get().set(Assistant.SPONSORS);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseGetSponsors event) {

        Data.SPONSORS = event.SPONSORS;
        // Records when the list was fetched.
        Data.LAST_SPONSORS_DOWNLOAD_TIME = System.currentTimeMillis();

        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_in));
        mAdapter.notifyDataSetChanged();
        // The dialog is dismissed 200 ms later rather than at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterface.dismissDialog();
            }
        },200);
        EventBus.getDefault().removeStickyEvent(ResponseGetSponsors.class);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponsePickSponsor event) {

        mInterface.dismissDialog();

        // Each listed result code shows its own toast, and any other code just leaves the dialog
        // dismissed with no message.
        switch(event.code) {

            case Enum.STATE_SUCCESS:
                // On success the returned sponsor is stored before HomeFragmentSponsor is created,
                // because that screen reads Data.USER.sponsor when it builds its views.
                Data.USER.sponsor = event.sponsor;
                mInterface.goToFragment(new HomeFragmentSponsor());
                RevToast.show(App.context, App.context.getString(R.string.toast_done));
            break;

            case Enum.STATE_INVALID_TOKEN:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
            break;

            case Enum.STATE_GAME:
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
            break;

            case Enum.STATE_NOT_ENOUGH_COINS:
                RevToast.show(App.context,App.context.getString(R.string.toast_not_enough_coins));
        }
        EventBus.getDefault().removeStickyEvent(ResponsePickSponsor.class);
    }
}
