package app.crossword.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import c4.q_2;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Arrays;

import k.o_2;

/**
 * One holder reused for unrelated jobs; which constructor or method was used decides what data
 * holds and what index means. Each method casts data to its own type, so it must only be called on
 * a holder built for that use.
 */
public final class DialogHolder {
    public Object data;
    public int index;

    public DialogHolder(ConnectionResult connectionResult, int value) {
        q_2.f(connectionResult);
        this.data = connectionResult;
        this.index = value;
    }

    public DialogHolder() {}

    public DialogHolder(int index, h0.g_2[] items) {
        this.index = index;
        this.data = items;
    }

    public DialogHolder(Context context) {
        this(context, g.g_2.f(context, 0));
    }

    public DialogHolder(Context context, int themeResId) {
        this.data = new g.c_2(new ContextThemeWrapper(context, g.g_2.f(context, themeResId)));
        this.index = themeResId;
    }

    /**
     * Position p lives at slot p + 1. Reading past the end gives 0 instead of throwing.
     */
    public final int valueAt(int position) {
        int slot = position + 1;
        if (slot >= ((int[]) this.data).length) {
            return 0;
        }
        return ((int[]) this.data)[slot];
    }

    /**
     * Slot p + 1 is written and index keeps the highest slot written so far.
     */
    public final void setValueAt(int position, int value) {
        int slot = position + 1;
        if (slot >= ((int[]) this.data).length) {
            double length = ((int[]) this.data).length;
            // grow by half until the slot fits
            while (true) {
                int newLength = (int) (1.5d * length);
                if (slot < newLength) {
                    break;
                } else {
                    length = newLength;
                }
            }
            this.data = Arrays.copyOf((int[]) this.data, (int) (1.5d * length));
        }
        // index only grows; overwriting a lower slot never shrinks it.
        this.index = Math.max(this.index, slot);
        ((int[]) this.data)[slot] = value;
    }

    /**
     * A custom title view, when set, replaces the title text and the icon, which are then ignored.
     */
    public final g.g_2 buildDialog() {
        g.c_2 params = (g.c_2) this.data;
        g.g_2 dialog = new g.g_2(params.a, this.index);
        g.f_2 controller = dialog.f;
        View view = params.e;
        if (view != null) {
            controller.w = view;
        } else {
            CharSequence charSequence = params.d;
            if (charSequence != null) {
                controller.d = charSequence;
                TextView textView = controller.u;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.c;
            if (drawable != null) {
                controller.s = drawable;
                ImageView imageView = controller.t;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    controller.t.setImageDrawable(drawable);
                }
            }
        }
        CharSequence charSequence2 = params.f;
        if (charSequence2 != null) {
            controller.e = charSequence2;
            TextView textView2 = controller.v;
            if (textView2 != null) {
                textView2.setText(charSequence2);
            }
        }
        CharSequence charSequence3 = params.g;
        // -1 and -2 are the platform's positive and negative button ids.
        if (charSequence3 != null) {
            controller.c(-1, charSequence3, params.h);
        }
        CharSequence charSequence4 = params.i;
        if (charSequence4 != null) {
            controller.c(-2, charSequence4, params.j);
        }
        if (params.l != null) {
            AlertController$RecycleListView listView = (AlertController$RecycleListView) params.b.inflate(controller.A, null);
            int layout = params.o ? controller.B : controller.C;
            Object adapter = params.l;
            if (adapter == null) {
                adapter = new g.e(params.a, layout, android.R.id.text1, null);
            }
            controller.x = (ListAdapter) adapter;
            controller.y = params.p;
            if (params.m != null) {
                listView.setOnItemClickListener(new g.b_2(params, controller));
            }
            if (params.o) {
                // 1 is single-choice mode, used only when the list was built as single-choice.
                listView.setChoiceMode(1);
            }
            controller.f_3 = listView;
        }
        View view2 = params.n;
        if (view2 != null) {
            controller.g = view2;
            controller.h = false;
        }
        // Every dialog built here can be cancelled, including by a touch outside, and starts with
        // no cancel or dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        o_2 keyListener = params.k;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    /**
     * Here data is a list and index is a read cursor into it.
     */
    public final boolean hasNext() {
        return this.index < ((ArrayList) this.data).size();
    }
}
