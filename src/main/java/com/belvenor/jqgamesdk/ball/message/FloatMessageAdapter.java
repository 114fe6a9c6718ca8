/*
 * Shows a list of message beans as rows, each with its content and creation time, inside a
 * RecyclerView. Layout and view ids are looked up by name through AppContext.getResourceId. A row
 * tap is passed on as that row's position to the listener set with setOnItemClickListener, and the
 * listener must be set before any row is clicked.
 */
package com.belvenor.jqgamesdk.ball.message;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;
import com.belvenor.jqgamesdk.utils.AppContext;

import java.util.List;

public class FloatMessageAdapter extends RecyclerView.Adapter<FloatMessageAdapter.MessageViewHolder> {
    /**
     * The constructor stores the caller's list as given, so its current size and order decide the
     * rows.
     */
    private List<ResultFloatMessageBody.MessagesBean> messages;
    private OnItemClickListener listener;

    public FloatMessageAdapter(List<ResultFloatMessageBody.MessagesBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        ResultFloatMessageBody.MessagesBean messagesBean = messages.get(position);
        holder.contentText.setText(messagesBean.getMessageContext());
        holder.timeText.setText(messagesBean.getCreateTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so RecyclerView can attach the row itself
        // while the layout params still come from the parent.
        View view = LayoutInflater.from(AppContext.getContext()).inflate(AppContext.getResourceId("fragment_float_message_item", "layout"), parent, false);

        return new MessageViewHolder(view);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private TextView timeText;

        public MessageViewHolder(View view) {
            super(view);
            // Both text views are found once per holder and reused each time the holder is bound.
            contentText = (TextView) view.findViewById(AppContext.getResourceId("message_list_content_tv", "id"));
            timeText = (TextView) view.findViewById(AppContext.getResourceId("message_list_time_tv", "id"));
        }
    }

    /**
     * Package-private, so only code in this package, such as the message fragment, can implement
     * it.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
