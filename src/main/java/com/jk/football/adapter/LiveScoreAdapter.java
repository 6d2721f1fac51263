/*
 * Renders live football score rows in a RecyclerView from a list of JkLiveScore beans. An optional
 * footer view takes position 0 and shifts every score row down by one. setScores replaces the list
 * and records which line-id getter labels each row; bindScoreRow then fills a ScoreViewHolder from
 * one bean, driven by the match state and the display flags. Row, follow and delete taps all go to
 * a single ScoreListener. A per-match flash map is counted down by tickFlashCounters and read
 * during binding to highlight the team named in each live entry.
 */
package com.jk.football.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.network.bean.JkLiveScore;
import com.valsalix.sports.util.HtmlUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.view.LiveScoreTextView;
import com.jk.football.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Desc: 比分直播的适配器.
 */

public class LiveScoreAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, cleared and refilled in place by setScores and shrunk by the delete handler;
     * getScoreList returns this same instance, so outside changes appear on the next bind without
     * any notify call.
     */
    public List<JkLiveScore> scoreList = new ArrayList<>();
    private boolean useLightBackground;
    private View footerView;
    private boolean isLoadingMore;
    private boolean hasMore;
    /**
     * Selects which line id prefixes the league label: 1, 2 and 3 pick the Jc, Dc and Zc ids, and
     * any other value adds no id.
     */
    private int lineType;

    private Context context;
    /**
     * Flipped on every tickFlashCounters call.
     */
    private boolean blinkPhase = false;

    private ScoreListener listener;
    /**
     * View type codes returned by getItemViewType; the footer code is used only for position 0,
     * and only when footerView is set.
     */
    private int viewTypeItem = 1000;
    private int viewTypeFooter = 1001;
    /**
     * Display toggles read on every bind: corner and card counts, the half-time score, and the two
     * handicap lines.
     */
    private boolean showCornerCard;
    private boolean showHalfScore;
    private boolean showHandicap;
    /**
     * When true, each row's star icon becomes a delete button instead of a follow toggle.
     */
    private boolean deleteMode;
    /**
     * Per match key, a packed int: bits 8 and up name the team to highlight (0x0F guest, 0xF0
     * home, 0xFF both) and the low byte holds the ticks left. For example, 0x0F03 highlights the
     * guest until three ticks have passed.
     */
    private Map<String, Integer> matchFlashMap = new HashMap<>();
    /**
     * Colours are picked by index in the row's HTML fragments: 2 for handicap prefixes, 1 for
     * muted score and state text, 0 for live and finished text, 3 for flashed teams, 4 for live
     * scores.
     */
    private String[] colors = {"#E60012", "#959595", "#898989","#FF5908","#278DFF"};

    /**
     * Tap callbacks; each one is invoked only when a listener has been set.
     */
    public interface ScoreListener {
        void onFollowClick(JkLiveScore game);

        /**
         * Receives the removed match's mid, its join id, and how many rows remain after the
         * removal.
         */
        void onDeleteClick(String id, int index, int count);

        void onItemClick(JkLiveScore item);
    }

    /**
     * When useLightBackground is true, each bound row paints its root with the color_f2f2f2
     * resource.
     */
    public LiveScoreAdapter(Context context, boolean useLightBackground) {
        this.context = context;
        this.useLightBackground = useLightBackground;
    }

    /**
     * Rebinds every row, so each star icon swaps both its image and its click handler.
     */
    public void setDeleteMode(boolean mode) {
        this.deleteMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Clears the paging flags without notifying the RecyclerView.
     */
    public void resetFlags() {
        isLoadingMore = false;
        hasMore = false;
    }

    public List<JkLiveScore> getScoreList() {
        return scoreList;
    }

    /**
     * lineType is stored before notifyDataSetChanged, so the rebind labels rows with the new line
     * id. An empty list leaves only the footer, if any; a null list throws from addAll after the
     * old list has already been cleared.
     */
    public void setScores(List<JkLiveScore> scores, int lineType) {
        this.lineType = lineType;
        scoreList.clear();
        scoreList.addAll(scores);
        notifyDataSetChanged();
    }

    /**
     * Advances every flash counter by one tick and returns how many were still running. An entry
     * whose low byte is above zero is counted and decremented, keeping its team bits; an entry
     * already at zero is removed. For example, 0x0F01 becomes 0x0F00 and counts as active, then is
     * dropped on the next call without being counted.
     */
    public int tickFlashCounters() {
        this.blinkPhase = !blinkPhase;
        Iterator<Map.Entry<String, Integer>> iterator = matchFlashMap.entrySet().iterator();
        int activeCount = 0;
        while(iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            int value = entry.getValue();
            // high byte: which team flashes, low byte: remaining ticks
            int highByte = value & 0xFF00;
            int lowByte = value & 0x00FF;
            if (lowByte > 0) {
                activeCount++;
                lowByte--;
                entry.setValue(lowByte | highByte);
            } else {
                iterator.remove();
            }
        }
        return activeCount;
    }

    /**
     * Inflates a score row for the item type and wraps the shared footerView for the footer type.
     * Any other type yields null, but getItemViewType returns only these two.
     */
    public ScoreViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_edition_score, parent, false);
            return new ScoreViewHolder(itemView);
        } else if (viewType == viewTypeFooter) {
            return new ScoreViewHolder(footerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ScoreViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Receives the adapter position, not a list index; bindScoreRow does the conversion.
     */
    public void bindItemHolder(ScoreViewHolder holder, int position) {
        if (viewTypeItem == getItemViewType(position)) {
            bindScoreRow(holder, position);
        } else if (viewTypeFooter == getItemViewType(position)) {
            bindFooter(holder, position);
        }
    }

    /**
     * Builds every part of one score row from the bean at this position. A single StringBuffer is
     * reused and emptied between parts.
     */
    private void bindScoreRow(ScoreViewHolder holder, int position) {
        StringBuffer sb = new StringBuffer();
        // With a footer at position 0, the bean for position p sits at list index p - 1.
        int itemIndex = hasFooter() ? position - 1 : position;
        JkLiveScore score = scoreList.get(itemIndex);
        String gameColor = score.getGameColor();
        // An empty game colour skips the divider; a string that Color.parseColor cannot read
        // throws IllegalArgumentException.
        if (!TextUtils.isEmpty(gameColor)) {
            holder.rowDivider.setBackgroundColor(Color.parseColor(gameColor));
        }

        switch (lineType) {
            case 1:
                sb.append(score.getJcLineId());
                break;
            case 2:
                sb.append(score.getDcLineId());
                break;
            case 3:
                sb.append(score.getZcLineId());
                break;
            default:
                break;
        }

        // For lineType outside 1 to 3, the label starts with this space: a game name "A" shows as
        // " A".
        sb.append(" ");
        sb.append(score.getGameName());
        holder.leagueName.setText(sb.toString());
        sb.delete(0, sb.length());

        // The delete handler captures the bean, not the position. It removes the bean by equality
        // and notifies before the callback, so onDeleteClick already sees the reduced count.
        if (deleteMode) {
            ImageLoader2.loadImage(context,holder.favoriteIcon, R.drawable.red_round_delect);
            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing, and the row stays in the list.
                    if (listener != null) {
                        scoreList.remove(score);
                        notifyDataSetChanged();
                        listener.onDeleteClick(score.getMid(), score.getJoinId(), scoreList.size());
                    }
                }
            });
        } else {
            // The follow state picks one of two drawables. The tap only forwards the bean; the
            // adapter never flips isFollow itself.
            if (score.isFollow()) {
                ImageLoader2.loadImage(context,holder.favoriteIcon, R.drawable.ic_live_yi_guan_zhu);
            } else {
                ImageLoader2.loadImage(context,holder.favoriteIcon, R.drawable.ic_live_wei_guan_zhu);
            }
            holder.favoriteIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFollowClick(score);
                            }
                        }
                    });
        }

        if (useLightBackground) {
            holder.rootLayout.setBackgroundResource(R.color.color_f2f2f2);
        }

        String time = score.getTime();
        holder.matchTime.setText(TextUtils.isEmpty(time) ? "" : time);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(score);
                }
            }
        });
        // With handicap shown, each line is a small coloured prefix followed by the value;
        // otherwise both lines are blanked so a recycled row drops them.
        if (showHandicap) {
            sb.delete(0, sb.length());
            String startTxt = HtmlUtil.smallText(HtmlUtil.colorText("初 ", colors[2]));
            String endTxt = HtmlUtil.smallText(HtmlUtil.colorText("即 ", colors[2]));
            // TextUtils.concat keeps the prefix's colour and size, which a StringBuffer drops.
            setTextOrBlank(holder.startText, TextUtils.concat(Html.fromHtml(startTxt), String.valueOf(score.getHandicapShow())));
            setTextOrBlank(holder.endText, TextUtils.concat(Html.fromHtml(endTxt), String.valueOf(score.getHandicapDym())));
        } else {
            setTextOrBlank(holder.endText, "");
            setTextOrBlank(holder.startText, "");
        }

        setTextOrBlank(holder.homeName, score.getHostName());
        setTextOrBlank(holder.guestName, score.getGuestName());

        // Match state picks the score text and state labels. State 0 shows the score and state
        // text muted, 1 builds a live home-away score, and 2 and 3 show the score in colors[0].
        // Any other state leaves centerTxt null, which setTextOrBlank ignores, and leaves the left
        // label unchanged.
        int state = score.getMatchState();
        Spanned centerTxt = null;
        // Stays GONE unless state 1 finds two time parts, so the blinking centre and the right
        // label share this one switch.
        int centerVis = View.GONE;
        switch (state) {
            case 0:
                holder.stateCenter.stopBlinking();
                centerTxt = HtmlUtil.fromHtml(HtmlUtil.colorText(score.getScore(), colors[1]));
                setTextOrBlank(holder.stateLeft, HtmlUtil.fromHtml(HtmlUtil.colorText(score.getMatchStateText(), colors[1])));
                break;
            case 1:
                // Full scores 2 and 1 give "2-1".
                sb.append(score.getHostScoreFull());
                sb.append("-");
                sb.append(score.getGuestScoreFull());
                centerTxt = HtmlUtil.fromHtml(HtmlUtil.colorText(sb.toString(),colors[4]));
                sb.delete(0, sb.length());
                // Splits the state text on apostrophes. "45'+2" yields "45" and "+2", shown left
                // and right of the blinking centre. "67'" yields one part, because split drops
                // trailing empty strings, so it is shown whole with blinking stopped.
                String[] times = score.getMatchStateText().split("\\'");
                if (times.length >= 2) {
                    centerVis = View.VISIBLE;
                    holder.stateCenter.resume();
                    setTextOrBlank(holder.stateLeft, HtmlUtil.fromHtml(HtmlUtil.colorText(times[0], colors[0])));
                    setTextOrBlank(holder.stateRight, HtmlUtil.fromHtml(HtmlUtil.colorText(times[1], colors[0])));
                } else {
                    holder.stateCenter.stopBlinking();
                    setTextOrBlank(holder.stateLeft, HtmlUtil.fromHtml(HtmlUtil.colorText(score.getMatchStateText(), colors[0])));
                }
                break;
            case 2:
            case 3:
                holder.stateCenter.stopBlinking();
                centerTxt = HtmlUtil.fromHtml(HtmlUtil.colorText(score.getScore(), colors[0]));
                setTextOrBlank(holder.stateLeft, HtmlUtil.fromHtml(HtmlUtil.colorText(score.getMatchStateText(), colors[1])));
                break;
        }
        holder.stateCenter.setVisibility(centerVis);
        holder.stateRight.setVisibility(centerVis);
        setTextOrBlank(holder.scoreText, centerTxt);

        // Matches not yet started hide the half score and every corner and card view; INVISIBLE
        // keeps their space in the layout.
        if (state == 0) {
            holder.centerScore.setVisibility(View.INVISIBLE);
            holder.guestBallIcon.setVisibility(View.INVISIBLE);
            holder.homeCornerCount.setVisibility(View.INVISIBLE);
            holder.homeRedCard.setVisibility(View.INVISIBLE);
            holder.homeYellowCard.setVisibility(View.INVISIBLE);

            holder.homeBallIcon.setVisibility(View.INVISIBLE);
            holder.guestCornerCount.setVisibility(View.INVISIBLE);
            holder.guestRedCard.setVisibility(View.INVISIBLE);
            holder.guestYellowCard.setVisibility(View.INVISIBLE);
        } else {
            // Half-time scores "1" and "0" give "(1:0)".
            if (showHalfScore) {
                holder.centerScore.setVisibility(View.VISIBLE);
                //中间两个小的比分
                String hostScoreHalf = score.getHostScoreHalf();
                String guestScoreHalf = score.getGuestScoreHalf();
                sb.append("(");
                sb.append(hostScoreHalf);
                sb.append(":");
                sb.append(guestScoreHalf);
                sb.append(")");
                setTextOrBlank(holder.centerScore, sb.toString());
            } else {
                holder.centerScore.setVisibility(View.INVISIBLE);
            }

            // Emptied here because the half-score branch may have filled it.
            sb.delete(0, sb.length());
            //角球和卡牌
            if (showCornerCard) {
                holder.homeBallIcon.setVisibility(View.VISIBLE);
                holder.guestBallIcon.setVisibility(View.VISIBLE);
                holder.guestCornerCount.setVisibility(View.VISIBLE);
                holder.guestRedCard.setVisibility(View.VISIBLE);
                holder.guestYellowCard.setVisibility(View.VISIBLE);
                holder.homeCornerCount.setVisibility(View.VISIBLE);
                holder.homeRedCard.setVisibility(View.VISIBLE);
                holder.homeYellowCard.setVisibility(View.VISIBLE);
                String hcount = score.getHostConer();
                String gcount = score.getGuestConer();
                if (state == 0){
                    hcount = TextUtils.equals(hcount, "0")?"-":hcount;
                    gcount = TextUtils.equals(gcount, "0")?"-":gcount;
                }
                setCountText(holder.homeCornerCount, hcount);
                String hostCardR = score.getHostCardR();
                String hostCardY = score.getHostCardY();
                setCardCount(holder.homeRedCard, hostCardR);
                setCardCount(holder.homeYellowCard, hostCardY);
                setCountText(holder.guestCornerCount, gcount);
                String guestCardR = score.getGuestCardR();
                String guestCardY = score.getGuestCardY();
                setCardCount(holder.guestRedCard, guestCardR);
                setCardCount(holder.guestYellowCard, guestCardY);
            } else {
                holder.guestBallIcon.setVisibility(View.INVISIBLE);
                holder.homeCornerCount.setVisibility(View.INVISIBLE);
                holder.homeRedCard.setVisibility(View.INVISIBLE);
                holder.homeYellowCard.setVisibility(View.INVISIBLE);

                holder.homeBallIcon.setVisibility(View.INVISIBLE);
                holder.guestCornerCount.setVisibility(View.INVISIBLE);
                holder.guestRedCard.setVisibility(View.INVISIBLE);
                holder.guestYellowCard.setVisibility(View.INVISIBLE);
            }
        }

        // getVary is a comma list of flags in icon order.
        String vStates = score.getVary();
        // All four icons are hidden first, so a recycled row shows none of another match's.
        holder.jingcaiIcon.setVisibility(View.GONE);
        holder.animIcon.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        holder.answerIcon.setVisibility(View.GONE);
        // "1,0,1" shows the first and third icons; the fourth stays hidden from the reset above.
        if (!TextUtils.isEmpty(vStates)) {
            String[] states = vStates.split("\\,");
            ImageView[] ivArr = new ImageView[]{
                    holder.jingcaiIcon,
                    holder.animIcon,
                    holder.videoIcon,
                    holder.answerIcon,
            };
            for (int i = 0; i < states.length; i++) {
                setIconVisible(ivArr[i], states[i]);
            }
        }

        // A flash applies only while the entry's low byte is above zero. Shifting the value right
        // by eight gives the team flag: 0xF002 gives 0xF0, which highlights the home name. A
        // missing or spent entry resets both names to the default look.
        if ((matchFlashMap.get(score.getMatchKey()) != null) && ((matchFlashMap.get(score.getMatchKey()) & 0xFF) > 0)) {
            int teamFlag = matchFlashMap.get(score.getMatchKey()) >>> 8;
            switch (teamFlag) {
                case 0x0F:
                    //客队变色
                    holder.guestName.setTextColor(Color.parseColor(colors[3]));
                    holder.guestName.setBackgroundResource(R.drawable.shape_rectangle_rounded_corner_ffdccb);
                    // The home name takes the default look, so a recycled row keeps no highlight.
                    holder.homeName.setTextColor(context.getResources().getColor(R.color.black_313131));
                    holder.homeName.setBackgroundResource(0);
                    // During play, the score is rebuilt so only the guest goals take the flash
                    // colour, replacing the text set earlier.
                    if (1 == state) {
                        Spanned guestSpanned = HtmlUtil.fromHtml(HtmlUtil.colorText(score.getHostScoreFull()+"-",colors[4])+HtmlUtil.colorText(score.getGuestScoreFull(),colors[3]));
                        setTextOrBlank(holder.scoreText, guestSpanned);
                    }
                    break;
                // Both names flash, and the score text keeps the colouring set earlier.
                case 0x0FF:
                    //双队变色
                    holder.homeName.setTextColor(Color.parseColor(colors[3]));
                    holder.guestName.setTextColor(Color.parseColor(colors[3]));
                    holder.homeName.setBackgroundResource(R.drawable.shape_rectangle_rounded_corner_ffdccb);
                    holder.guestName.setBackgroundResource(R.drawable.shape_rectangle_rounded_corner_ffdccb);
                    break;
                case 0xF0:
                    holder.homeName.setTextColor(Color.parseColor(colors[3]));
                    holder.homeName.setBackgroundResource(R.drawable.shape_rectangle_rounded_corner_ffdccb);
                    holder.guestName.setTextColor(context.getResources().getColor(R.color.black_313131));
                    holder.guestName.setBackgroundResource(0);
                    // Mirror of the guest case: only the home goals take the flash colour.
                    if(1 == state){
                        Spanned homeSpanned = HtmlUtil.fromHtml(HtmlUtil.colorText(score.getHostScoreFull(),colors[3])+ HtmlUtil.colorText("-" + score.getGuestScoreFull(),colors[4]));
                        setTextOrBlank(holder.scoreText, homeSpanned);
                    }
                    break;
                // Any other flag changes neither name.
                default:
                    break;
            }
        } else {
            holder.homeName.setTextColor(context.getResources().getColor(R.color.black_313131));
            holder.guestName.setTextColor(context.getResources().getColor(R.color.black_313131));
            holder.homeName.setBackgroundResource(0);
            holder.guestName.setBackgroundResource(0);
        }
    }

    /**
     * Only the exact string "1" shows the icon; null, empty or any other value hides it with GONE.
     */
    private void setIconVisible(ImageView iconImg, String state) {
        if (TextUtils.equals("1", state)) {
            iconImg.setVisibility(View.VISIBLE);
        } else {
            iconImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; a set footerView adds one slot.
        int count = (scoreList == null) ? 0 : scoreList.size();
        return (footerView == null) ? count : count + 1;
    }

    /**
     * Accepts a String or a Spanned and writes empty text when either is empty. A null or any
     * other type matches neither instanceof check, so the view is left untouched.
     */
    private void setTextOrBlank(TextView view, Object object) {
        if ((object instanceof String)) {
            String value = (String) object;
            view.setText(TextUtils.isEmpty(value) ? "" : value);
        } else if (object instanceof Spanned) {
            Spanned value = (Spanned) object;
            view.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Empty input and "-" both show a dash in clo_898989 at 15sp. Any other value, including "0",
     * is shown as is in red_e83e3f at 13sp.
     */
    private void setCountText(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setText("-");
            view.setTextColor(context.getResources().getColor(R.color.clo_898989));
            view.setTextSize(15);
        } else if (value.equals("-")) {
            view.setText("-");
            view.setTextColor(context.getResources().getColor(R.color.clo_898989));
            view.setTextSize(15);
        } else {
            view.setText(value);
            view.setTextColor(context.getResources().getColor(R.color.red_e83e3f));
            view.setTextSize(13);
        }
    }

    /**
     * A card view is shown only when its count parses to a positive int. Empty text hides it, "-"
     * is read as 0 and hidden, and "2" shows "2". Text that is not a decimal integer makes
     * Integer.parseInt throw NumberFormatException, which aborts the bind.
     */
    private void setCardCount(TextView countView, String value) {
        if (TextUtils.isEmpty(value)) {
            countView.setVisibility(View.GONE);
        } else {
            value = value.equals("-") ? "0" : value;
            int count = Integer.parseInt(value);
            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(value);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null listener turns every tap into a no-op, including delete taps, which then leave the
     * list unchanged.
     */
    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    /**
     * When present, the footer is the first row, not the last.
     */
    private boolean isFooterPosition(int position) {
        return hasFooter() && position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? viewTypeFooter : viewTypeItem;
    }

    /**
     * The footer view is shown as supplied, and nothing is bound to it.
     */
    private void bindFooter(ScoreViewHolder holder, int position) {
        //footer
    }

    /**
     * Caches the row's child views by id from item_new_edition_score, so binding does no lookups.
     * When it wraps footerView, any id that view lacks leaves its field null; footer binding reads
     * none of these fields.
     */
    class ScoreViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private View rowDivider;
        private TextView leagueName;
        private ImageView favoriteIcon;
        private TextView matchTime;

        private TextView startText;
        private TextView stateLeft;
        private LiveScoreTextView stateCenter;
        private TextView stateRight;
        private TextView endText;

        private TextView scoreText;
        private TextView homeName;
        private TextView guestName;

        private TextView centerScore;

        private ImageView homeBallIcon;
        private TextView homeCornerCount, homeRedCard, homeYellowCard;

        private ImageView guestBallIcon;
        private TextView guestCornerCount, guestRedCard, guestYellowCard;

        /**
         * Indexed in this order by the flags from getVary.
         */
        private ImageView jingcaiIcon, animIcon, videoIcon, answerIcon;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.cs_parent);
            this.rowDivider = itemView.findViewById(R.id.v_rc);
            this.leagueName = itemView.findViewById(R.id.tv_nl);
            this.favoriteIcon = itemView.findViewById(R.id.iv_star);
            this.matchTime = itemView.findViewById(R.id.tv_t);

            this.startText = itemView.findViewById(R.id.tv_start);
            this.stateLeft = itemView.findViewById(R.id.tv_state_left);
            this.stateCenter = itemView.findViewById(R.id.tv_state_center);
            this.stateRight = itemView.findViewById(R.id.tv_state_right);
            this.endText = itemView.findViewById(R.id.tv_end);

            this.scoreText = itemView.findViewById(R.id.tv_score);
            this.homeName = itemView.findViewById(R.id.tv_home);
            this.guestName = itemView.findViewById(R.id.tv_guest);

            this.centerScore = itemView.findViewById(R.id.tv_center_score);

            this.homeBallIcon = itemView.findViewById(R.id.iv_home_jiaoqiu);
            this.homeCornerCount = itemView.findViewById(R.id.tv_home_jaoqiu_number);
            this.homeRedCard = itemView.findViewById(R.id.tv_home_hongbai);
            this.homeYellowCard = itemView.findViewById(R.id.tv_home_huangbai);

            this.guestBallIcon = itemView.findViewById(R.id.iv_guest_jiaoqiu);
            this.guestCornerCount = itemView.findViewById(R.id.tv_guest_jaoqiu_number);
            this.guestRedCard = itemView.findViewById(R.id.tv_guest_hongbai);
            this.guestYellowCard = itemView.findViewById(R.id.tv_guest_huangbai);

            this.jingcaiIcon = itemView.findViewById(R.id.iv_jingcai);
            this.animIcon = itemView.findViewById(R.id.iv_donghua);
            this.videoIcon = itemView.findViewById(R.id.iv_shipin);
            this.answerIcon = itemView.findViewById(R.id.iv_dati);
        }
    }
}
