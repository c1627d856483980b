// Replacement for the loopeer CardStack library's StackAdapter: hands CardStackView its data and makes a card per item.
package com.loopeer.cardstack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class StackAdapter<T> {

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private CardStackView view;

    public StackAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        if (view != null) view.refresh();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract void bindView(T data, int position, CardStackView.ViewHolder holder);

    protected abstract CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    void setView(CardStackView view) {
        this.view = view;
    }

    int getItemCount() {
        return data.size();
    }

    CardStackView.ViewHolder createAndBind(ViewGroup parent, int position) {
        CardStackView.ViewHolder holder = onCreateView(parent, getItemViewType(position));
        bindView(data.get(position), position, holder);
        return holder;
    }
}
