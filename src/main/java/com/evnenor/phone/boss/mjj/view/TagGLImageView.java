/*
 * A RelativeLayout that lays text tags over its other children at pixel offsets, keeping each tag
 * inside its bounds. addTextTag inflates a tag, attaches it, positions it through
 * setTagViewPosition and records it in tagViewList, which removeView and clearTagView also edit.
 * The finger drags movable tags, and a still press of 800 ms hands the tag to a TagDelectface
 * callback.
 */
package com.evnenor.phone.boss.mjj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.customer.utils.CommonUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签布局
 *
 */
public class TagGLImageView extends RelativeLayout {

    private List<View> tagViewList;
    private Context context;
    /**
     * Holds the system touch slop in pixels; once a drag strays farther than this from the press
     * point, the pending long-press delete is cancelled.
     */
    private int scaledDoubleTapSlop;

    public TagGLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scaledDoubleTapSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TagGLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaledDoubleTapSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TagGLImageView(Context context) {
        super(context);
        this.context = context;
        scaledDoubleTapSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    /**
     * 添加可移动的标签
     *
     * @param content
     * @param tagX
     * @param tagY
     * @param longClickListener
     * @param branchId
     */
    public void addMoveTextTag(String content, int tagX, int tagY, TagDelectface longClickListener,
            String branchId) {
        CommonUtil.log(TagGLImageView.class, "childCount...... =  " + this.getChildCount());
        // Movable tags get no click listener; the TagDelectface is what the touch listener calls
        // after a still press.
        addTextTag(content, tagX, tagY, true, null, longClickListener, branchId);
    }


    /**
     * 添加不可移动的标签
     *
     * @param content
     * @param tagX
     * @param tagY
     */

    public void addNotMoveTextTag(String content, int tagX, int tagY) {
        addTextTag(content, tagX, tagY, false, null, null, "");
    }


    /**
     * 标签
     *
     * @param content        标签文本
     * @param tagX           标签X轴位置
     * @param tagY           标签Y轴位置
     * @param isMove         是否可以移动
     * @param longClickListener 监听
     */
    public void addTextTag(String content, int tagX, int tagY, boolean isMove,
                           OnClickListener listener, TagDelectface longClickListener, String branchId) {

        if (tagViewList == null) {
            tagViewList = new ArrayList<View>();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mjj_tag, null);
        TextView text = (TextView) view.findViewById(R.id.tag_text);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tag_layout);
        // A non-empty branchId gives the text the branch background and becomes its view tag;
        // otherwise the view tag is an empty string.
        if (!TextUtils.isEmpty(branchId)) {
            text.setBackgroundResource(R.drawable.mjj_tag_bg);
            text.setTag(branchId);
        } else {
            text.setTag("");
        }
        text.setText(content);

        if (isMove) {
            setTagViewOnTouchListener(layout, longClickListener);

        }

        if (listener != null) {
            view.setTag(content);
            view.setOnClickListener(listener);
        }

        // addView must come first, because it gives the tag RelativeLayout.LayoutParams, which
        // setTagViewPosition casts and edits. Before the first layout pass the tag's left and top
        // are 0, so tagX and tagY act as absolute positions.
        addView(layout);

        setTagViewPosition(layout, tagX, tagY);

        tagViewList.add(layout);
    }

    /**
     * 为标签设置，触摸监听事件
     *
     * @param layoutView 需要设置同时监听的标签
     */
    public void setTagViewOnTouchListener(final RelativeLayout layoutView,
                                          final TagDelectface delectface) {

        layoutView.setOnTouchListener(new View.OnTouchListener() {
            int startx = 0;
            int starty = 0;
            int downX = 0;
            int downY = 0;

            private Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    delectface.delect(layoutView);
                    CommonUtil.log(TagGLImageView.class, "删除..............");
                };
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only views with the tag_layout id are handled, yet every event is consumed by
                // returning true, so the view keeps receiving the whole gesture.
                if (v.getId() == R.id.tag_layout) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Arms the delete: unless a move past the slop, UP or CANCEL removes
                            // message 0 within 800 ms, the handler passes the tag to delectface.
                            handler.sendEmptyMessageDelayed(0, 800);
                            this.startx = (int) event.getRawX();
                            this.starty = (int) event.getRawY();
                            downX = startx;
                            downY = starty;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            // dx and dy are the step since the last event and move the tag; moveX
                            // and moveY are the distance from the press point and only feed the
                            // slop check. Example: a press at x 100 with events at 104 then 112
                            // gives steps of 4 and 8 and totals of 4 and 12.
                            int dx = x - startx;
                            int dy = y - starty;

                            int moveX = Math.abs(x - downX);
                            int moveY = Math.abs(y - downY);

                            if (moveX > scaledDoubleTapSlop || moveY > scaledDoubleTapSlop) {
                                handler.removeMessages(0);
                            }

                            setTagViewPosition(v, dx, dy);
                            this.startx = (int) event.getRawX();
                            this.starty = (int) event.getRawY();
                            break;
                        // CANCEL falls through to UP; both only drop the pending delete.
                        case MotionEvent.ACTION_CANCEL:
                            handler.removeMessages(0);
                        case MotionEvent.ACTION_UP:
                            handler.removeMessages(0);
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 为标签设置位置
     *
     * @param tagView 需要设置的标签
     * @param dx 移动的距离
     * @param dy
     */
    private void setTagViewPosition(View tagView, int dx, int dy) {
        // Clamps the tag to this layout's size. Example: in a 1080-wide parent, a 200-wide tag at
        // left 950 with dx 0 gets l = 880, so its right edge is 1080. With this layout and a new
        // tag both still unmeasured, every width is 0 and the tag lands at 0, 0.
        int parentWidth = TagGLImageView.this.getWidth();
        int parentHeight = TagGLImageView.this.getHeight();

        // 超出边界  重设位置
        int l = tagView.getLeft() + dx;
        int t = tagView.getTop() + dy;

        if (l < 0) {
            l = 0;
        } else if (l + tagView.getWidth() >= parentWidth) {
            l = parentWidth - tagView.getWidth();
        }
        if (t < 0) {
            t = 0;
        } else if (t + tagView.getHeight() >= parentHeight) {
            t = parentHeight - tagView.getHeight();
        }

        int r = l + tagView.getWidth();
        int b = t + tagView.getHeight();

        // layout() moves the view at once, while the margins keep it there when the parent lays
        // out again.
        tagView.layout(l, t, r, b);
        LayoutParams params = (LayoutParams) tagView.getLayoutParams();
        params.leftMargin = l;
        params.topMargin = t;
        tagView.setLayoutParams(params);
    }

    /**
     * 标签的集合
     */
    public List<View> getTagViewList() {
        return tagViewList;
    }

    public void setTagViewList(List<View> tagViewList) {
        this.tagViewList = tagViewList;
    }

    @Override
    public void removeView(View view) {
        tagViewList.remove(view);
        super.removeView(view);
    }

    /**
     * 清空标签
     */
    public void clearTagView() {
        if (tagViewList != null && tagViewList.size() > 0) {
            // Removes as many children as there are tags, starting at child index 2, so the tags
            // must be the children after the first two. Example: two base children and three tags
            // remove indices 2 to 4.
            this.removeViews(2, tagViewList.size());
            tagViewList.clear();
        }
    }

    /*
     * 删除 回调接口
     */
    public interface TagDelectface {
        public void delect(View view);
    }

}
