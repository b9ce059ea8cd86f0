/*
 * Draws an A–Z index strip and, on touch or drag, scrolls a RecyclerView to the first contact
 * whose name starts with the touched letter. setRecyclerView must be called before the first
 * touch, because onTouchEvent reads the contact list and the list's LinearLayoutManager. The touch
 * mapping relies on onDraw's layout, where each letter sits 49 pixels below the previous one.
 */
package com.dorsalin.news.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorsalin.news.webservices.pojos.ContactPojo;

import java.util.List;

public class SideBar extends View {

    private char[] letters;
    private RecyclerView list;
    private List<ContactPojo> myContacts;
    private        Paint     paint;
    /**
     * The per-letter step in onDraw; together with the 20-pixel translate per letter, this gives a
     * 49-pixel pitch.
     */
    private final  int       m_nItemHeight = 29;
    public SideBar(final Context context) {
        super(context);
        init();
    }

    public SideBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        letters = new char[] { 'A', 'B', 'C', 'D', 'E',
                'F', 'G', 'H', 'I', 'J', 'K', 'L',
                'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z'};
        setBackgroundColor(0x44ffffff);
    }

    /**
     * Contact indices are passed straight to scrollToPositionWithOffset, so the list order must
     * match the adapter's positions.
     */
    public void setRecyclerView(RecyclerView _list, List<ContactPojo> myContacts ) {
        list = _list;
        this.myContacts = myContacts ;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        final int y = (int) event.getY();
        if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // each letter occupies 49px vertically (see onDraw)
            int idx = y / 49;
            // Clamping maps touches above the strip to A and touches below Z to Z.
            if (idx < 0) idx = 0;
            if (idx >= 26) idx = 25;
            int movetopos = 0;
            char c = letters[idx];
            // movetopos ends at the index of the first match, or -1 if nothing matches; with an
            // empty list it stays 0. Each name must be non-empty for charAt(0).
            for (int i = 0; i < myContacts.size(); i++) {
                char first = myContacts.get(i).name.toUpperCase().charAt(0);
                if (first == c ) {
                    movetopos = i;
                    break;
                }
                movetopos = -1;
            }

            if (movetopos == -1) {
                //Do nothing
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(movetopos, 0);
            }

        } else {
            // Returning true for every action consumes the gesture, so the view keeps receiving
            // MOVE events during a drag.
            return true;
        }
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextSize(40f);
        paint.setTextAlign(Paint.Align.CENTER);
        final float widthCenter = getMeasuredWidth() / 2;
        for(int i=0;i<letters.length;i++) {
            // The translate accumulates, so letter i's baseline lands at 20(i+1)+29(i+1)=49(i+1);
            // for example, B (i=1) sits at y=98.
            canvas.translate(0, 20);
            canvas.drawText(String.valueOf(letters[i]), widthCenter, m_nItemHeight + (i * m_nItemHeight), paint);
        }
        super.onDraw(canvas);
    }

}
