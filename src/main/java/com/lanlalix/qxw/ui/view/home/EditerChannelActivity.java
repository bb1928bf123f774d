/*
 * Edits the user's channel list with two grids: the selected channels in a DragGridView and the
 * remaining ones in an OtherGridView. Both grids are loaded from Realm NavData rows by their isuse
 * value, 0 or -1. Taps act only in edit mode and while no move animation runs. A tap moves the
 * channel between the two adapters, stores its new isuse value at once and, after 200 ms, animates
 * a bitmap snapshot toward the last visible cell of the other grid. Edit mode is switched by the
 * tv_editer button or by the DragAdapter through IndicatorListener. Finishing through the button
 * posts an EBChannalEditer event and rewrites every NavData row from the two adapter lists.
 */
package com.lanlalix.qxw.ui.view.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.NavData;
import com.lanlalix.qxw.entity.eb.EBChannalEditer;
import com.lanlalix.qxw.utils.RealmMannager;
import com.lanlalix.qxw.weight.drag.DragAdapter;
import com.lanlalix.qxw.weight.drag.DragGridView;
import com.lanlalix.qxw.weight.drag.IndicatorListener;
import com.lanlalix.qxw.weight.drag.OtherAdapter;
import com.lanlalix.qxw.weight.drag.OtherGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import yst.vodjk.library.utils.ListUtils;

public class EditerChannelActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IndicatorListener {

    /**
     * Fields filled by EditerChannelActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.otherGridView)
    OtherGridView otherGridView;//未选择
    @BindView(R.id.userGridView)
    DragGridView userGridView;//已选择
    @BindView(R.id.tv_editer)
    TextView tvEditer;
    /**
     * Lists passed to the two adapters in setupAdapters; filled once in loadChannels.
     */
    private ArrayList<NavData> unusedChannels = new ArrayList<>();//可选择的频道项
    private ArrayList<NavData> usedChannels = new ArrayList<>();//用户选择的频道项
    private DragAdapter userAdapter;//已选择适配器
    private OtherAdapter otherAdapter;//未选择适配器
    /**
     * Index into usedChannels of the channel to mark as selected; read from the "current" extra,
     * default 0.
     */
    private int currentIndex = 0;//当前频道索引

    /**
     * 动画效果时标志是否完成
     */
    private boolean isAnimating;
    /**
     * 标记是否编辑
     **/
    private boolean isEditing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editer_channel);
        ButterKnife.bind(this);
        // Resets adapter and state fields before loading, so each onCreate starts outside edit
        // mode with no animation.
        userAdapter = null;
        otherAdapter = null;
        currentIndex = 0;
        isAnimating = false;
        isEditing = false;

        // Must run before setupAdapters, which reads usedChannels.get(currentIndex). An empty
        // selected list, or a "current" value at or past its size, throws
        // IndexOutOfBoundsException there.
        loadChannels();

        setupAdapters();

    }

    /**
     * 加载频道
     */
    private void loadChannels() {
        // getExtras() must be non-null here.
        currentIndex = getIntent().getExtras().getInt("current", 0);
        // isuse 0 marks selected channels and -1 unselected ones, matching the values that
        // onItemClick writes back.
        List<NavData> useDatas = RealmMannager.getInstance().findAllEqualTo(NavData.class, "isuse", 0);
        if (ListUtils.isNotEmpty(useDatas)) {
            usedChannels.addAll(useDatas);
        }

        List<NavData> unUseDatas = RealmMannager.getInstance().findAllEqualTo(NavData.class, "isuse", -1);
        if (ListUtils.isNotEmpty(unUseDatas)) {
            unusedChannels.addAll(unUseDatas);
        }
    }

    /**
     * 设置已选择和未选择适配器
     */
    private void setupAdapters() {

        // The DragAdapter reports edit-mode changes and moved-out channels back through this
        // activity as its IndicatorListener.
        userAdapter = new DragAdapter(this, usedChannels);
        userAdapter.setIndicatorListener(this);
        userAdapter.setSelectedChannel(usedChannels.get(currentIndex));
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(this);

        otherAdapter = new OtherAdapter(this, unusedChannels);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);

    }


    /**
     * 设置GrideView的Item的点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //如果点击的时候，还在执行动画，不可以进行操作
        if (isAnimating || !isEditing) {
            // Ignores taps while a move animation runs or while not editing.
            return;
        }

        // The id of the clicked grid decides the direction of the move.
        switch (parent.getId()) {
            case R.id.otherGridView: {
                //点击频道
                final ImageView moveImageView = createDragBitmap(view);//创建镜像View
                // The start position is read from the tapped cell's text before the adapters
                // change.
                if (moveImageView != null) {

                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final NavData channel = ((OtherAdapter) parent.getAdapter()).getChannel(position);//获取点击的频道内容
                    // Both adapters change at once; the 200 ms delay gives the grid time to lay
                    // out the new last cell, whose window position becomes the animation's end
                    // point.
                    userAdapter.addItem(channel);//添加到最后一个
                    otherAdapter.removeItem(position);//将点击的频道删除
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any exception, such as a missing child view, only skips the
                                // animation; the data move has already happened.
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateMove(moveImageView, startLocation, endLocation, channel, otherGridView);
                            } catch (Exception localException) {

                            }
                        }
                    }, 200L);
                    // The new isuse value is written to Realm on every tap, not only when saving.
                    channel.setIsuse(0);
                    RealmMannager.getInstance().save(channel);

                }
                break;
            }
            case R.id.userGridView:
                //点击已选择的频道
                if (position != 0) {
                    // Position 0 is excluded, so the first selected channel can never be moved
                    // out.
                    final ImageView moveImageView = createDragBitmap(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final NavData channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                        otherAdapter.addItem(channel);
                        userAdapter.removeItem(position);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    View lastView = otherGridView.getChildAt(otherGridView.getLastVisiblePosition());
                                    int[] endLocation = new int[2];
                                    lastView.getLocationInWindow(endLocation);
                                    animateMove(moveImageView, startLocation, endLocation, channel, userGridView);
                                } catch (Exception localException) {
                                }
                            }
                        }, 200L);
                        // Marks the channel unselected in Realm right away.
                        channel.setIsuse(-1);
                        RealmMannager.getInstance().save(channel);
                    }
                }
                break;
        }

    }

    /**
     * Places the snapshot on a new full-window layer over the decor view and runs a zero-length
     * TranslateAnimation from startLocation to endLocation. The end callback removes the snapshot and its layer,
     * reapplies the edit mode on the unselected adapter and refreshes the adapter of the grid that
     * gained the item.
     */
    private void animateMove(final View moveView, int[] startLocation, int[] endLocation, final NavData moveChannel, final GridView clickGridView) {

        try {
            int[] initLocation = new int[2];
            moveView.getLocationInWindow(initLocation);
            final ViewGroup moveViewGroup = createAnimationLayer();

            final View movingView = addMovingView(moveViewGroup, moveView, initLocation);
            TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
            // A duration of 0 means the snapshot jumps to the end point and the end callback
            // follows almost at once.
            moveAnimation.setDuration(0L);
            AnimationSet moveAnimationSet = new AnimationSet(true);
            moveAnimationSet.setFillAfter(false);
            moveAnimationSet.addAnimation(moveAnimation);

            movingView.startAnimation(moveAnimationSet);
            moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    moveViewGroup.removeView(movingView);
                    ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                    // Keeps the unselected adapter's edit look in step with isEditing after the
                    // move.
                    if (isEditing) {
                        otherAdapter.refreshEditMode(true);
                    } else {
                        otherAdapter.refreshEditMode(false);
                    }
                    // A click on the DragGridView means the OtherGridView gained the item, so that
                    // adapter is refreshed, and the reverse for the other grid.
                    if (clickGridView instanceof DragGridView) {

                        otherAdapter.notifyDataSetChanged();
                    } else {

                        userAdapter.notifyDataSetChanged();
                    }
                    // Clearing the flag here re-enables taps in onItemClick.
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }
            });
        } catch (Exception localException) {
            ThrowableExtension.printStackTrace(localException);
        }
    }

    /**
     * Destroying the old cache first forces a fresh capture. The bitmap is copied before caching
     * is disabled, because disabling the cache frees the cached bitmap.
     */
    private ImageView createDragBitmap(View view) {

        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 把移动的View添加到对应的位置
     */
    private View addMovingView(ViewGroup viewGroup, View view, int[] initLocation) {

        // Margins inside the LinearLayout layer put the snapshot at initLocation in window
        // coordinates, because the layer covers the whole decor view.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * 在DecorView上创建动画所用的布局层
     */
    private ViewGroup createAnimationLayer() {

        // Each call adds a new MATCH_PARENT LinearLayout to the decor view, so the snapshot can be
        // drawn over both grids.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 实现顶部和编辑功能的点击事件
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.iv_close_editer, R.id.tv_editer})
    public void onViewClicked(View view) {
        // The tv_editer branch reads the current mode from the button text: text equal to
        // txt_editer means not editing, so the click enters edit mode; any other text means done,
        // so the click leaves edit mode and saves.
        switch (view.getId()) {
            case R.id.iv_close_editer:
                //关闭
                finish();
                break;
            case R.id.tv_editer:
                // 编辑
                if (tvEditer.getText().equals(getString(R.string.txt_editer))) {
                    //点击的是编辑按钮
                    tvEditer.setBackground(getResources().getDrawable(R.drawable.shape_interest_tab_over));
                    tvEditer.setTextColor(getResources().getColor(R.color.color_108EE9));
                    tvEditer.setText(getString(R.string.txt_complete));
                    //设置频道进入编辑模式
                    userAdapter.setEditMode(true);
                    //设置频道进入添加模式
                    otherAdapter.setEditMode(true);
                    //设置当前状态为编辑模式
                    isEditing = true;
                } else {// 完成状态
                    // Leaving edit mode here is the only path that calls saveChannels.
                    tvEditer.setBackground(getResources().getDrawable(R.drawable.shape_interest_tab));
                    tvEditer.setTextColor(getResources().getColor(R.color.theme_color));
                    tvEditer.setText(getString(R.string.txt_editer));
                    userAdapter.setEditMode(false);
                    otherAdapter.setEditMode(false);
                    isEditing = false;
                    saveChannels();
                }
                break;
        }
    }


    /**
     * 指示器
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onEditModeChanged(boolean editMode) {
        // Called by the DragAdapter. Entering edit mode mirrors the button's edit branch. Leaving
        // resets the button's colours but keeps the txt_complete text and does not save, so the
        // next button click still takes the done branch and saves.
        if (editMode) {
            isEditing = true;
            otherAdapter.setEditMode(true);
            tvEditer.setBackground(getResources().getDrawable(R.drawable.shape_interest_tab_over));
            tvEditer.setTextColor(getResources().getColor(R.color.color_108EE9));
            tvEditer.setText(getString(R.string.txt_complete));
        } else {
            tvEditer.setBackground(getResources().getDrawable(R.drawable.shape_interest_tab));
            tvEditer.setTextColor(getResources().getColor(R.color.theme_color));
            isEditing = false;
            otherAdapter.setEditMode(false);
        }
    }

    /**
     * 添加一项到另一个
     */
    @Override
    public void onMoveToOther(NavData entity) {
        //未选择窗口添加一项
        otherAdapter.addItem(entity);
    }

    /**
     * 保存，保存当前编辑的频道
     */
    private void saveChannels() {
        // Posts an EBChannalEditer carrying the position of the adapter's selected channel and its
        // channel list.
        EventBus.getDefault().post(new EBChannalEditer(true, userAdapter.getSelectedPosition(), userAdapter.getChannelList()));
        // Deleting every NavData row before writing both lists leaves Realm holding exactly the
        // two adapter lists; a channel in neither list is dropped.
        RealmMannager.getInstance().deleteAll(NavData.class);
        RealmMannager.getInstance().saveAll(userAdapter.getChannelList());
        RealmMannager.getInstance().saveAll(otherAdapter.getChannelList());
    }

}
