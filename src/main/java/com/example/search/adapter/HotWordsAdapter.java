/*
 * Backs a RecyclerView with a list of words: each row inflates search_hot_word_item, shows the
 * word's string form and passes its position on click to the one settable listener.
 */
package com.example.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.ol.R;

import java.util.List;

/** The hot words shown, one text each; a tap goes to the click listener. */
public final class HotWordsAdapter extends RecyclerView.Adapter<HotWordsAdapter.WordHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Held as given, not copied; getItemCount calls size on it, so it must not be null.
     */
    private final List words;
    private OnItemClickListener listener;

    public HotWordsAdapter(Context context, List words) {
        this.context = context;
        this.words = words;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(context).inflate(R.layout.search_hot_word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordHolder holder, int position) {
        // String.valueOf turns any element into text; a null element shows as "null".
        holder.word.setText(String.valueOf(words.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row moved since binding reports its
                // current index; NO_POSITION, as during removal, and a missing listener both drop
                // the tap.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static final class WordHolder extends RecyclerView.ViewHolder {
        final TextView word;

        WordHolder(View itemView) {
            super(itemView);
            word = (TextView) itemView.findViewById(R.id.hot_word_text);
        }
    }
}
