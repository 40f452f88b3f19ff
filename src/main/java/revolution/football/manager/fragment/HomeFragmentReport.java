/*
 * Shows one match report from the user's report list: possession, quality ratings, flags, age,
 * team names, score, ranks, shots, cards and a timeline of scorers. setPosition must be called
 * before the view is created, because onCreateView picks the report by that position and then
 * fills all the views in one pass. getTime turns each scorer's simulation minute into a
 * match-clock minute using the report's half-time fields.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.ItemScorers;
import revolution.football.manager.response.Report;
import revolution.football.manager.widget.RevPossession;
import revolution.football.manager.widget.RevTextView;

public class HomeFragmentReport extends AbstractFragment {

    /**
     * Counts back from the newest report: 0 selects the last entry of Data.USER.reports.
     */
    private int position;
    private Report r;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        } else {
            // With 10 reports and position 2 this reads index 10 - 2 - 1 = 7.
            r = Data.USER.reports.get(Data.USER.reports.size() - position - 1);
            view = inflater.inflate(R.layout.home_fragment_report, container, false);

            RevPossession revPossession = (RevPossession) view.findViewById(R.id.possession);
            // Integer percentage for the first team, with the multiplication done before the
            // division: poss1 1 and poss2 2 gives 100 / 3 = 33.
            revPossession.possession = r.poss1 * 100 / (r.poss1 + r.poss2);

            RatingBar ratingQuality1 = (RatingBar) view.findViewById(R.id.quality1);
            ratingQuality1.setRating(Data.getRatingQuality(r.q1));
            RatingBar ratingQuality2 = (RatingBar) view.findViewById(R.id.quality2);
            ratingQuality2.setRating(Data.getRatingQuality(r.q2));

            ImageView flag1 = (ImageView) view.findViewById(R.id.flag1);
            flag1.setImageResource(Data.get().flag[r.ci1]);
            ImageView flag2 = (ImageView) view.findViewById(R.id.flag2);
            flag2.setImageResource(Data.get().flag[r.ci2]);

            RevTextView title = (RevTextView) view.findViewById(R.id.time);
            // Age of the report relative to the server time; ages below 120000 show the just-now
            // text, and older reports show their age formatted into the title string.
            long time = App.server_time - r.created;
            if (time < 120000L) {
                title.setText(R.string.fragment_report_just_now);
            } else {
                title.setText(getString(R.string.fragment_report_title, Data.getTimeFormat(time)));
            }

            RevTextView t1 = (RevTextView) view.findViewById(R.id.t1);
            t1.setText(r.t1);
            RevTextView t2 = (RevTextView) view.findViewById(R.id.t2);
            t2.setText(r.t2);
            RevTextView score = (RevTextView) view.findViewById(R.id.score);
            score.setText(r.s1 + " - " + r.s2);
            RevTextView rank1 = (RevTextView) view.findViewById(R.id.nrank1);
            rank1.setText(r.r1 + "");
            RevTextView rank2 = (RevTextView) view.findViewById(R.id.nrank2);
            rank2.setText(r.r2 + "");
            RevTextView shoot1 = (RevTextView) view.findViewById(R.id.shoot1);
            // Shown as the first count over the sum of both counts: sht1 4 and miss1 3 gives
            // "4/7".
            shoot1.setText(r.sht1 + "/" + (r.sht1 + r.miss1));
            RevTextView shoot2 = (RevTextView) view.findViewById(R.id.shoot2);
            shoot2.setText(r.sht2 + "/" + (r.sht2 + r.miss2));
            RevTextView red1 = (RevTextView) view.findViewById(R.id.red1);
            red1.setText(r.rc1 + "");
            RevTextView red2 = (RevTextView) view.findViewById(R.id.red2);
            red2.setText(r.rc2 + "");
            RevTextView yellow1 = (RevTextView) view.findViewById(R.id.yellow1);
            yellow1.setText(r.yc1 + "");
            RevTextView yellow2 = (RevTextView) view.findViewById(R.id.yellow2);
            yellow2.setText(r.yc2 + "");

            LinearLayout eventContainer = (LinearLayout) view.findViewById(R.id.container);
            if (r.scorers != null && r.scorers.size() > 0) {
                for (ItemScorers i : r.scorers) {
                    // Inflated with no parent, so each row is added to the container only by the
                    // addView call below.
                    View v = inflater.inflate(R.layout.list_item_game, null);
                    RevTextView time2 = (RevTextView) v.findViewById(R.id.event_time);
                    time2.setText(getTime(i.m) + "\'");
                    RevTextView name;
                    ImageView image;
                    // t 1 puts the event in the first team's column, and any other value puts it
                    // in the second team's. p 0 is a plain goal; p 1 and 2 add the [P] tag, and p
                    // 2 also uses the crossed-ball image.
                    if (i.t == 1) {
                        name = (RevTextView) v.findViewById(R.id.event_name1);
                        image = (ImageView) v.findViewById(R.id.event_image1);
                        switch (i.p) {
                            case 0:
                                name.setText(i.ln);
                                image.setImageResource(R.drawable.material_ball_shadow);
                                break;
                            case 1:
                                // The tag goes after the name for the first team and before it for
                                // the second, so it always sits next to the centre of the row.
                                name.setText(i.ln + " [P]");
                                image.setImageResource(R.drawable.material_ball_shadow);
                                break;
                            case 2:
                                name.setText(i.ln + " [P]");
                                image.setImageResource(R.drawable.material_ball_x_shadow);
                                break;
                        }
                    } else {
                        name = (RevTextView) v.findViewById(R.id.event_name2);
                        image = (ImageView) v.findViewById(R.id.event_image2);
                        switch (i.p) {
                            case 0:
                                name.setText(i.ln);
                                image.setImageResource(R.drawable.material_ball_shadow);
                                break;
                            case 1:
                                name.setText("[P] " + i.ln);
                                image.setImageResource(R.drawable.material_ball_shadow);
                                break;
                            case 2:
                                name.setText("[P] " + i.ln);
                                image.setImageResource(R.drawable.material_ball_x_shadow);
                                break;
                        }
                    }
                    // The chosen side's name and image are made visible for every scorer; a p
                    // outside 0 to 2 leaves them without text or image.
                    name.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    eventContainer.addView(v);
                }
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(this.getClass().getSimpleName());
    }

    // Maps a simulation minute onto a 90-minute match clock, pinning half-time to 45
    private int getTime(int m) {
        int t;
        if (m < r.ht) {
            t = (90 * m) / r.mt;
        } else if (m > r.ht + r.htp) {
            t = 90 * (m - r.htp) / r.mt;
        } else {
            t = 45;
        }
        return t;
    }
}
