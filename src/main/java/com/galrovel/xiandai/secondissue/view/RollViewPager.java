/*
 * An auto-advancing image carousel. Pages load images by URL with Picasso, and each selected page
 * updates an optional title TextView and a list of dot views. startRoll installs the page listener
 * and adapter once, then posts TaskViewPager. That task advances currentPosition, modulo the image
 * count, and messages the handler, which sets the current item and calls startRoll again, closing
 * the four-second loop. setImageUrlList must come before startRoll because the adapter reads that
 * list. Mostly horizontal drags are kept from the parent.
 */
package com.galrovel.xiandai.secondissue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.galrovel.xiandai.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 此处导包为v4包！！
 */
public class RollViewPager extends ViewPager {
    /**
     * Indexed by page position, so it needs at least as many entries as there are images.
     */
    private List<View> dotList;
    private List<String> imageUrlLists;
    private Context ct;
    private BitmapUtils bitmapUtils;
    /**
     * Makes the listener and adapter setup in startRoll run only once, while the delayed post
     * repeats.
     */
    private boolean has_roll = false; //有没有开始滚动
    /**
     * Shared by the auto-advance task and the page listener, so a manual swipe changes where the
     * next auto step starts.
     */
    private int currentPosition = 0;
    /**
     * Page whose dot was last highlighted; onPageSelected resets it to normal.
     */
    private int oldPosition = 0;
    private TaskViewPager taskViewPager;
    private TextView top_news_title;
    private List<String> titlelists;
    private MyOnPagerClickListener myOnPagerClickListener;
    private float downX;
    private float downY;

    @Override
    protected void onDetachedFromWindow() {
        // Clears both the pending task and any queued message, stopping the loop once the view
        // leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public RollViewPager(Context context, List<View> dotList, MyOnPagerClickListener myOnPagerClickListener) {
        super(context);
        this.ct = context;
        this.dotList = dotList;
        bitmapUtils = new BitmapUtils(ct);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);//设置图片的颜色模式
        taskViewPager = new TaskViewPager();
        this.myOnPagerClickListener = myOnPagerClickListener;
    }

    public RollViewPager(Context context) {
        super(context);
    }

    public void setImageUrlList(List<String> imageUrlLists) {
        this.imageUrlLists = imageUrlLists;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from the start, so the parent cannot intercept it before the
                // direction is known.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                //获取坐标
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                //咱们认为我水平滑动,需要从新传递affair
                //x移动的距离>y距离
                if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //竖直滑动
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTitleList(TextView top_news_title, List<String> titleLists) {
        this.top_news_title = top_news_title;
        titlelists = titleLists;
        //初始显示第一个标题
        if (top_news_title != null && titlelists != null && titlelists.size() > 0) {
            top_news_title.setText(titlelists.get(0));
        }
    }

    public void startRoll() {
        // The setup runs only once, but every call posts one more delayed task, so the handler's
        // calls keep the loop going.
        if (!has_roll) {
            has_roll = true;
            setOnPageChangeListener(new MyOnPageChangeListener());
            ViewPagerAdapter adapter = new ViewPagerAdapter();
            setAdapter(adapter);
        }
        handler.postDelayed(taskViewPager, 4000);//每4秒进行轮播
    }

    public interface MyOnPagerClickListener {
        void OnPagerClickListener(int position);
    }

    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Reads the list passed to setImageUrlList at each count.
            return imageUrlLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(ct, R.layout.item_pager_image, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // The URL is a fixed base followed by the list entry; the waiting drawable appears
            // while loading and on error.
            Picasso.with(ct).load("http://images.example/" + imageUrlLists.get(position)).placeholder(R.drawable.waiting).error(R.drawable.waiting).into(image);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int currentPosition) {
            //新闻标题
            RollViewPager.this.currentPosition = currentPosition;
            if (top_news_title != null && titlelists != null && titlelists.size() > currentPosition) {
                top_news_title.setText(titlelists.get(currentPosition));
            }

            if (dotList != null) {
                // Highlights the dot for the new page and returns the previous page's dot to
                // normal; oldPosition then records this page.
                dotList.get(currentPosition).setBackgroundResource(R.drawable.dot_focused);
                dotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            }
            oldPosition = currentPosition;
        }
    }

    public class TaskViewPager implements Runnable {

        @Override
        public void run() {
            if (imageUrlLists.size() > 0) {
                // With 3 images, position 2 becomes (2 + 1) % 3 = 0, wrapping to the first page.
                // An empty list sends nothing, so the loop stops.
                currentPosition = (currentPosition + 1) % imageUrlLists.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }
    /**
     * Bound to the Looper of the thread that builds the pager. Each message moves the pager, then
     * schedules the next step.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the page changes, this triggers onPageSelected, which updates the title and the
            // dots.
            setCurrentItem(currentPosition);
            //继续轮播
            startRoll();
        }
    };
}
