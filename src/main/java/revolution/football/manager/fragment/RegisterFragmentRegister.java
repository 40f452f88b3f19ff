/*
 * Final registration step: a button press sends a register or re-register call to the master
 * server, chosen by the launching intent's "cm" extra. The reply's node address and id are saved
 * in preferences and the node API service is rebuilt on that address. The code then either
 * registers on the node, posts a sticky EventFinishRegistration, or finishes the activity. The
 * node call reads the sticky EventRegister that earlier steps such as
 * RegisterFragmentTeam.saveData fill in. Each failed call, including HTTP errors with no body,
 * ends by finishing the hosting activity.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import revolution.football.manager.ActivityRegister;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.ID;
import revolution.football.manager.core.Logger;
import revolution.football.manager.core.PrefsUtil;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.core.UserEmailFetcher;
import revolution.football.manager.event.EventFinishRegistration;
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.response.ResponseMasterRegister;
import revolution.football.manager.response.ResponseRegister;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class RegisterFragmentRegister extends AbstractFragment {

    public static AbstractFragment newInstance() {
        return new RegisterFragmentRegister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_register, container, false);
        ((RevTextView) view.findViewById(R.id.register_fragment_title)).setText(R.string.register_finish_registration);
        view.findViewById(R.id.register_fragment_ball).startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_rotation));
        final RevButton buttonRegister = (RevButton) view.findViewById(R.id.register_fragment_button_register);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding this button and the activity's buttons first stops a second tap from
                // sending a duplicate request while the call is pending. The host must be an
                // ActivityRegister or the cast fails.
                buttonRegister.setVisibility(View.INVISIBLE);
                ((ActivityRegister) getActivity()).setButtonsInvisible();

                Call<ResponseMasterRegister> call = null;
                // The intent must carry a non-null "cm" extra, since equals is called on it; only
                // the register and re-register master commands produce a call.
                String cm = getActivity().getIntent().getStringExtra("cm");
                if (cm.equals(Enum.COMMAND_REGISTER_MASTER))
                    call = RetrofitService.get().APIServiceMaster.register(cm, ID.getUniqueId(), UserEmailFetcher.getEmail());
                if (cm.equals(Enum.COMMAND_RE_REGISTER_MASTER))
                    call = RetrofitService.get().APIServiceMaster.reRegister(cm, ID.getUniqueId(), UserEmailFetcher.getEmail());
                // Any other command leaves call null, so the activity closes without a network
                // request.
                if (call == null) {
                    getActivity().finish();
                }
                else {
                call.enqueue(new Callback<ResponseMasterRegister>() {
                        @Override
                        public void onResponse(final Call<ResponseMasterRegister> request, final Response<ResponseMasterRegister> httpResponse) {
                            final ResponseMasterRegister response = httpResponse.body();
                            // An error status has no body and fails as a failed call does.
                            if (response == null) {
                                onFailure(request, new IOException("HTTP " + httpResponse.code()));
                                return;
                            }
                            // Address and id are stored before the switch, so they are kept
                            // whichever cm the master returns.
                            PrefsUtil.get().putString("node_ip_address", response.ip);
                            PrefsUtil.get().putString("unique_id", response.unique_id);
                            // registerOnNodeServer uses APIServiceNode, so it has to be rebuilt
                            // from response.ip before the switch below.
                            RetrofitService.get().APIServiceNode = null;
                            RetrofitService.get().createAPIServiceNode(response.ip);
                            Logger.e(getClass(), response.toString());
                            // A String switch needs cm non-null. COMMAND_REGISTER goes on to the
                            // node server, and "3" posts a sticky event that a later subscriber
                            // still receives. Anything else closes the activity.
                            switch (response.cm) {
                                case Enum.COMMAND_REGISTER:
                                    registerOnNodeServer();
                                break;
                                case "3":
                                    EventBus.getDefault().postSticky(new EventFinishRegistration());
                                break;
                                default:
                                    getActivity().finish();
                            }
                        }
    
                        @Override
                        public void onFailure(final Call<ResponseMasterRegister> request, final Throwable t) {
                            // Reached from Retrofit on network errors and from onResponse for
                            // body-less replies; both log and close.
                            Logger.e(getClass(), "FAILURE: " + t.toString());
                            getActivity().finish();
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Needs the sticky EventRegister to exist, since its getters are called with no null check,
     * and must run after APIServiceNode was recreated.
     */
    private void registerOnNodeServer() {
        final EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        Logger.e(getClass(), event.toString());
        final Call<ResponseRegister> call = RetrofitService.get().APIServiceNode.register(Enum.COMMAND_REGISTER, ID.getUniqueId(), event.getLanguage(), event.getName(), event.getTeam(), event.getCountry_index(), event.getDress());
        call.enqueue(new Callback<ResponseRegister>() {
            @Override
            public void onResponse(final Call<ResponseRegister> request, final Response<ResponseRegister> httpResponse) {
                final ResponseRegister response = httpResponse.body();
                // An error status has no body and fails as a failed call does.
                if (response == null) {
                    onFailure(request, new IOException("HTTP " + httpResponse.code()));
                    return;
                }
               
                // The maintenance case has no break, so it shows its toast and then falls through
                // to finish the activity like every other unmatched code.
                switch (response.cm) {
                    case "3":
                        EventBus.getDefault().postSticky(new EventFinishRegistration());
                    break;
                    case Enum.COMMAND_MAINTENANCE_BREAK:
                        RevToast.show(App.context, App.context.getString(R.string.fragment_maintenance));
                    default:
                        getActivity().finish();
                }
                
            }

            @Override
            public void onFailure(final Call<ResponseRegister> request, final Throwable t) {
                // Unlike the master call, a node failure closes the activity without logging.
                getActivity().finish();
            }
        });
    }

}
