/*
 * Fills the upper part of a match event screen from a ScoreEventDataBean: team names and per-team
 * counts for attacks, dangerous attacks, possession, shots on and off target, corners and cards.
 * The layout is inflated into this view once at construction. setData copies each count as text,
 * then drives three CircularProgressBar rings and two horizontal ProgressBars from the host and
 * guest numbers. It can be called again, and each call overwrites every text.
 */
package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.ScoreEventDataBean;

import org.apache.commons.lang.math.NumberUtils;

public class EventUpperView extends LinearLayout {
    private TextView hostName;//主队名
    private TextView guestName;//客队名

    private TextView hostAttack;//主队攻数
    private TextView guestAttack;//客队攻数
    private TextView hostDangerousAttack;//主队危险攻数
    private TextView guestDangerousAttack;//客队危险攻数
    private TextView hostPossession;//主队控球
    private TextView guestPossession;//客队控球

    private CircularProgressBar attackRate;
    private CircularProgressBar dangerAttackRate;
    private CircularProgressBar possessionRate;

    private TextView hostShotOnTarget;//主队射中
    private TextView guestShotOnTarget;//客队射中
    private ProgressBar shotOnProgress;//射中进度条比率

    private TextView hostShotAside;//主队射偏
    private TextView guestShotAside;//客队射偏
    private ProgressBar shotAsideProgress;

    private TextView hostCornerKick;//主队角球
    private TextView guestCornerKick;//客队角球
    private TextView hostRedCard;//主队红牌
    private TextView guestRedCard;//客队红牌
    private TextView hostYellowCard;//主队黄牌
    private TextView guestYellowCard;//客队黄牌

    private Context context;

    public EventUpperView(Context context) {
        this(context, null);
    }

    public EventUpperView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventUpperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout and returns this view, so the
        // lookups below search this view's own tree.
        View eventView = LayoutInflater.from(context).inflate(R.layout.event_fragment_upper_layout, this);

        hostName = findChildView(eventView, R.id.tv_host_name);
        guestName = findChildView(eventView, R.id.tv_guest_name);

        hostAttack = findChildView(eventView, R.id.tv_count_attack_host);
        guestAttack = findChildView(eventView, R.id.tv_count_attack_guest);
        attackRate = findChildView(eventView, R.id.cpb_attack_rate);
        hostDangerousAttack = findChildView(eventView, R.id.tv_count_danger_attack_host);
        guestDangerousAttack = findChildView(eventView, R.id.tv_count_danger_attack_guest);
        dangerAttackRate = findChildView(eventView, R.id.cpb_danger_attack_rate);
        hostPossession = findChildView(eventView, R.id.tv_count_control_host);
        guestPossession = findChildView(eventView, R.id.tv_count_control_guest);
        possessionRate = findChildView(eventView, R.id.cpb_control_rate);

        hostShotOnTarget = findChildView(eventView, R.id.tv_shoot_on_target_host);
        guestShotOnTarget = findChildView(eventView, R.id.tv_shoot_on_target_guest);
        shotOnProgress = findChildView(eventView, R.id.pb_shoot_on);

        hostShotAside = findChildView(eventView, R.id.tv_shoot_aside_host);
        guestShotAside = findChildView(eventView, R.id.tv_shoot_aside_guest);
        shotAsideProgress = findChildView(eventView, R.id.pb_shoot_aside);

        hostCornerKick = findChildView(eventView, R.id.tv_host_corner_ball);
        hostRedCard = findChildView(eventView, R.id.tv_host_red_card);
        hostYellowCard = findChildView(eventView, R.id.tv_host_yellow_card);
        guestYellowCard = findChildView(eventView, R.id.tv_guest_yellow_card);
        guestRedCard = findChildView(eventView, R.id.tv_guest_red_card);
        guestCornerKick = findChildView(eventView, R.id.tv_guest_corner_ball);
    }

    public void setData(ScoreEventDataBean scoreEventDataBean) {
        hostName.setText(scoreEventDataBean.getHostTeamName());
        guestName.setText(scoreEventDataBean.getGuestTeamName());

        // The counts are shown exactly as the bean's strings, with no formatting.
        hostAttack.setText(scoreEventDataBean.getHostAttack());
        guestAttack.setText(scoreEventDataBean.getGuestAttack());
        hostDangerousAttack.setText(scoreEventDataBean.getHostDangerous());
        guestDangerousAttack.setText(scoreEventDataBean.getGuestDangerous());
        hostPossession.setText(scoreEventDataBean.getHostPossession());
        guestPossession.setText(scoreEventDataBean.getGuestPossession());

        hostShotOnTarget.setText(scoreEventDataBean.getHostShot_on());
        guestShotOnTarget.setText(scoreEventDataBean.getGuestShot_on());
        hostShotAside.setText(scoreEventDataBean.getHostShot_off());
        guestShotAside.setText(scoreEventDataBean.getGuestShot_off());

        hostCornerKick.setText(scoreEventDataBean.getHostCorner());
        hostRedCard.setText(scoreEventDataBean.getHostRed());
        hostYellowCard.setText(scoreEventDataBean.getHostYellow());
        guestYellowCard.setText(scoreEventDataBean.getGuestYellow());
        guestRedCard.setText(scoreEventDataBean.getGuestRed());
        guestCornerKick.setText(scoreEventDataBean.getGuestCorner());

        // The rings and bars are set after the texts, from the same strings.
        setRateBar(attackRate, scoreEventDataBean.getHostAttack(), scoreEventDataBean.getGuestAttack());
        attackRate.clearAnimation();
        setRateBar(dangerAttackRate, scoreEventDataBean.getHostDangerous(), scoreEventDataBean.getGuestDangerous());
        dangerAttackRate.clearAnimation();
        setRateBar(possessionRate, scoreEventDataBean.getHostPossession(), scoreEventDataBean.getGuestPossession());
        possessionRate.clearAnimation();

        setShotBar(shotOnProgress, scoreEventDataBean.getHostShot_on(), scoreEventDataBean.getGuestShot_on());
        setShotBar(shotAsideProgress, scoreEventDataBean.getHostShot_off(), scoreEventDataBean.getGuestShot_off());
    }

    /**
     * A ring shows the guest share of the two values: host 6 and guest 2 set max 8 and progress 2,
     * which is a quarter turn. Blank or non-numeric strings count as 0.
     */
    private void setRateBar(CircularProgressBar progressBar, String hostAttack, String guestAttack) {
        float ha = 0;
        float ga = 0;
        if (!hostAttack.isEmpty() && NumberUtils.isNumber(hostAttack))
            ha = Float.parseFloat(hostAttack);
        if (!guestAttack.isEmpty() && NumberUtils.isNumber(guestAttack))
            ga = Float.parseFloat(guestAttack);

        // Equal values, including both zero, show half of whatever max the ring already has: 100
        // at first, or the sum from an earlier call. This also keeps a max of zero from being set.
        if (ha == ga)
            progressBar.setProgress(progressBar.getProgressMax() / 2);
        else {
            progressBar.setProgressMax(ha + ga);
            progressBar.setProgress(ga);
        }
    }

    /**
     * Unlike the rings, the bar shows the host share. Example: 3 and 1 give max 4 and progress 3,
     * i.e. 75%. Equal values set max 100 and progress 50, i.e. half.
     */
    private void setShotBar(ProgressBar progressBar, String hostShot, String guestShot) {
        // Blank or non-numeric strings count as 0 here as well.
        int ha = 0;
        int ga = 0;
        if (!hostShot.isEmpty() && NumberUtils.isNumber(hostShot))
            ha = Integer.parseInt(hostShot);
        if (!guestShot.isEmpty() && NumberUtils.isNumber(guestShot))
            ga = Integer.parseInt(guestShot);

        if (ha == ga) {
            progressBar.setMax(100);
            progressBar.setProgress(50);
        } else {
            progressBar.setMax(ga + ha);
            progressBar.setProgress(ha);
        }
    }

    /**
     * The return type is inferred from the assignment target, so each field gets its own view type
     * without a cast; an id whose view is of a different type fails with ClassCastException at the
     * assignment.
     */
    public <A extends View> A findChildView(View container, int id) {
        return container.findViewById(id);
    }
}
