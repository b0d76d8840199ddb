/*
 * Turns an ImageView into a push button that swaps between a normal and a pressed bitmap and sends
 * the view's id as an empty message to handlerPress. In safe mode a press counts only after it is
 * held for safePressTime milliseconds. A Timer started on ACTION_DOWN runs on its own thread and
 * hands its result to timerHandler. That handler restores the image, sends the id and sets
 * clickSended, so the click listener that follows the release does not send it again.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageButton {
    ImageView image;
    Bitmap bitmapNormal;
    Bitmap bitmapPressed;
    Handler handlerPress;
    Context context;
    int id;
    /**
     * Chooses the long-press-only mode checked in onClick and on ACTION_DOWN.
     */
    boolean safe;
    long timePress;
    int safePressTime = 2000;
    long timeElapsed;
    /**
     * Set once the timer path has sent the id; onClick and ACTION_UP read it to avoid a second
     * send.
     */
    boolean clickSended=false;
    Timer timerPress=null;

    public ImageButton(final Context context, ImageView image, int normalPict, int pressedPict, final Handler handlerPress, boolean safe){
        this.context=context;
        this.image=image;

        id = image.getId();
        bitmapNormal = BitmapFactory.decodeResource(this.context.getResources(),normalPict);
        bitmapPressed = BitmapFactory.decodeResource(this.context.getResources(),pressedPict);
        this.handlerPress=handlerPress;
        this.safe=safe;
        timePress=0;

        this.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeElapsed comes from the latest release. Letting go after 500 ms gives 500 <
                // 2000, so that click is dropped in safe mode.
                if (ImageButton.this.safe && timeElapsed < safePressTime) return;
                // If the timer already sent the id, this click only clears the flag for the next
                // press.
                if(!clickSended)ImageButton.this.handlerPress.sendEmptyMessage(id);
                clickSended=false;
            }
        });


        this.image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    ImageButton.this.image.setImageBitmap(bitmapPressed);

                    timePress= System.currentTimeMillis();
                    if(ImageButton.this.safe) {
                        Handler timerHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ImageButton.this.image.setImageBitmap(bitmapNormal);
                                timerPress=null;
                                timeElapsed = System.currentTimeMillis() - timePress;
                                ImageButton.this.handlerPress.sendEmptyMessage(id);
                                clickSended=true;
                            }
                        };

                        // Stops a timer left over from an earlier press so only one countdown is
                        // active.
                        if (timerPress != null){timerPress.Stop();timerPress = null;}
                        timerPress=new Timer(timerHandler, safePressTime);
                        new Thread(timerPress).start();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The timer has already restored the normal image and sent the id, so there is
                    // nothing left to undo.
                    if(clickSended)return false;
                    ImageButton.this.image.setImageBitmap(bitmapNormal);
                    timeElapsed= System.currentTimeMillis() - timePress;
                    timePress=0L;
                    if(timerPress != null){timerPress.Stop();timerPress = null;}
                }
                // Returning false leaves the event unconsumed, so the view still runs its own
                // click handling and onClick fires.
                return false;
            }
        });
    }

    /**
     * After recycling, the bitmaps can no longer be drawn, so the ImageView must not show them
     * again.
     */
    public void close(){
        bitmapNormal.recycle();
        bitmapPressed.recycle();
    }

}
