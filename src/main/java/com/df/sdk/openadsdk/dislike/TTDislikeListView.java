/*
 * A ListView of FilterWord rows that reports a tapped dislike reason for the current ad material
 * and then passes the tap to an optional caller listener. Every constructor calls init, which
 * registers the internal listener with the parent class. setOnItemClickListener is overridden so
 * that callers only replace the forwarded listener, and the reporting step stays in place.
 * setMaterialMeta should be called before any tap so that reports carry the right ad.
 */
package com.df.sdk.openadsdk.dislike;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.df.sdk.openadsdk.FilterWord;
import com.df.sdk.openadsdk.core.model.MaterialMeta;
import com.df.sdk.openadsdk.stats.DislikeReporter;

import java.util.ArrayList;

public class TTDislikeListView extends ListView {
    public MaterialMeta materialMeta;
    public OnItemClickListener itemClickListener;
    private AdapterView.OnItemClickListener internalItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getAdapter() != null && getAdapter().getItem(position) != null && getAdapter().getItem(position) instanceof FilterWord) {
                FilterWord item = (FilterWord) getAdapter().getItem(position);
                // Only a word without second-level options is reported here, as a one-element
                // list. A word that has such options is just forwarded to the caller's listener.
                if (!item.hasSecondOptions()) {
                    ArrayList<FilterWord> list = new ArrayList<FilterWord>();
                    list.add(item);
                    DislikeReporter.reportDislike(materialMeta, list);
                }

                // An exception from the caller's listener is swallowed, so it cannot undo or
                // interrupt the report that was already sent.
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                } catch (Throwable th) {
                }
            } else {
                // A missing adapter, a null item or a non-FilterWord item ends the tap with this
                // exception, so the adapter must supply FilterWord items.
                throw new IllegalArgumentException("adapter数据异常，必须为FilterWord");
            }
        }
    };

    public TTDislikeListView(Context context) {
        super(context);
        init();
    }

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TTDislikeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnItemClickListener(internalItemClickListener);
    }

    public void setMaterialMeta(MaterialMeta meta) {
        materialMeta = meta;
    }

    // The internal listener stays registered; the given one is called after it.
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
