/*
 * Shows the user's messages in a floating panel and switches to a detail pane when a row is
 * tapped. onCreateView inflates the layout and creates MessagePresenterImpl, whose constructor
 * calls setPresenter on this fragment. It then calls bindViews, which wires the back button and
 * pull-to-refresh and starts the first load for GameConfig.uid. The presenter then calls
 * showLoading, showMessages and hideLoading. Each showMessages call builds a new RecyclerView and
 * puts it in place of the previous one. onResume takes focus so that back-key releases can be
 * consumed.
 */
package com.belvenor.jqgamesdk.ball.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFloatFragment;
import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.view.GapItemDecoration;

import java.util.List;

public class FloatMessageFragment extends BaseFloatFragment implements MessageView {
    private ImageView backImage;
    private MessagePresenter presenter;
    private TextView contentText;
    private TextView timeText;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * listContainer and contentContainer are toggled as a pair, so after any tap or back press
     * exactly one of the list and detail panes is visible.
     */
    private LinearLayout listContainer;
    private LinearLayout recyclerContainer;
    private LinearLayout contentContainer;
    private RelativeLayout emptyContainer;

    private void bindViews(View view) {
        listContainer = (LinearLayout) view.findViewById(AppContext.getResourceId("message_list_ll", "id"));
        contentContainer = (LinearLayout) view.findViewById(AppContext.getResourceId("message_content_ll", "id"));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppContext.getResourceId("message_srl", "id"));
        recyclerContainer = (LinearLayout) view.findViewById(AppContext.getResourceId("message_rv_ll", "id"));
        emptyContainer = (RelativeLayout) view.findViewById(AppContext.getResourceId("message_no_message_rl", "id"));
        backImage = (ImageView) view.findViewById(AppContext.getResourceId("message_back_iv", "id"));
        contentText = (TextView) view.findViewById(AppContext.getResourceId("message_content_tv", "id"));
        timeText = (TextView) view.findViewById(AppContext.getResourceId("message_time_tv", "id"));

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only swaps panes, from detail back to list, without reloading.
                contentContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the list for the same uid, and the presenter's hideLoading stops
                // the spinner.
                presenter.loadMessageList(GameConfig.uid);
            }
        });

        // Needs presenter to be set already, which is why onCreateView creates the presenter
        // before calling bindViews.
        presenter.loadMessageList(GameConfig.uid);
    }

    public static FloatMessageFragment newInstance() {
        return new FloatMessageFragment();
    }

    @Override
    public void setPresenter(MessagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessages(ResultFloatMessageBody body) {
        // The empty placeholder is hidden only here, and the presenter calls this only for a
        // non-empty list.
        emptyContainer.setVisibility(View.GONE);
        final List<ResultFloatMessageBody.MessagesBean> messages = body.getMessages();

        // A fresh list is built on each load, with its margins read from dimen resources and
        // truncated to int pixels.
        RecyclerView recyclerView = new RecyclerView(AppContext.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = (int) AppContext.getDimensionValue(AppContext.getResourceId("float_message_rv_top_margin", "dimen"));
        params.leftMargin = (int) AppContext.getDimensionValue(AppContext.getResourceId("float_message_rv_left_margin", "dimen"));
        recyclerView.setLayoutParams(params);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));

        int size = (int) AppContext.getDimensionValue(AppContext.getResourceId("float_message_rv_divider", "dimen"));
        // Rows are spaced by the divider dimension.
        recyclerView.addItemDecoration(new GapItemDecoration(size, true));
        FloatMessageAdapter adapter = new FloatMessageAdapter(messages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FloatMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                contentContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                // Reads from the final list captured for this load, so the position indexes the
                // same data the adapter shows.
                contentText.setText(messages.get(position).getMessageContext());
                timeText.setText(messages.get(position).getCreateTime());
            }
        });

        // Clearing first keeps exactly one list in the container after repeated refreshes.
        recyclerContainer.removeAllViews();
        recyclerContainer.addView(recyclerView);
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppContext.getResourceId("fragment_float_message", "layout"),
                container, false);

        view.setOnTouchListener(this);

        // Not stored here, because the constructor passes itself back through setPresenter. This
        // must run before bindViews.
        new MessagePresenterImpl(this, new RetrofitMessageDataSource());

        bindViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root must be focusable and focused to receive key events. Back releases return true
        // and are consumed, while every other key, including the back press-down, returns false.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallow the back key release
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
}
