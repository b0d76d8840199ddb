/*
 * Wraps a ViewGroup as a touchable button that swaps its background between normal, pressed and
 * toggled drawables and reports presses to a Handler as messages whose what is the button id. The
 * touch listener installed by the constructor drives everything. A down shows the pressed
 * drawable, and for safe buttons it hands guiHandler and safePressTime to a Timer run on its own
 * thread. Releasing or sliding off goes through up, which stops a Timer that is still referenced.
 * Toggle buttons sharing a group vector act like radio buttons, since setTogle clears the other
 * members.
 */
package com.rallavio.keyboard.beginner2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public class LayoutButton {
    Handler handlerPress;
    /**
     * Passed with guiHandler to each Timer that a safe button starts on touch-down.
     */
    int safePressTime = 2000;
    /**
     * Non-null only while a safe press is pending; guiHandler and up reset it to null, and up uses
     * that to tell an early release from a completed one.
     */
    private Timer timerPress = null;
    boolean togle;
    boolean safe;
    ViewGroup layout;
    private int width;
    private int height;
    Drawable backgroundNormal = null;
    Drawable backgroundPressed = null;
    Drawable backgroundToggled = null;
    /**
     * Current toggle state, distinct from togle, which says whether the button toggles at all.
     */
    private boolean togled = false;
    private boolean enabled;
    int id;
    private Vector<LayoutButton> group = null;
    private boolean detectPress = false;

    public LayoutButton(ViewGroup layout, Drawable normal, Drawable pressed, Drawable toggled, Handler handler, boolean safe, boolean backgroundVisible, boolean isToggle, boolean pressDetector){
        this.enabled = true;
        this.layout=layout;
        id = layout.getId();
        layout.getWidth();
        backgroundNormal = normal;
        backgroundPressed = pressed;
        backgroundToggled = toggled;
        // A missing toggled drawable falls back to the pressed one, so a toggled button looks held
        // down.
        if (toggled==null){
            backgroundToggled = pressed;
        }
        handlerPress=handler;
        this.safe=safe;
        togle=isToggle;
        detectPress = pressDetector;
        if(backgroundVisible){
            layout.setBackground(normal);
        }

        width=layout.getMeasuredWidth();
        height=layout.getMeasuredHeight();

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A disabled button still consumes every event, so nothing else reacts to it.
                if (!enabled)
                    return  true;
                float x = event.getX();
                float y = event.getY();
                // Bounds are read from the layout on each event, so any event outside them, such
                // as a finger sliding off, aborts a pending press through up(false) and restores
                // the background that matches the toggle state.
                if ((x<0)|(x>=layout.getMeasuredWidth())|(y<0)|(y>=layout.getMeasuredHeight())){
                    up(false);
                    if(!togled){
                        layout.setBackground(backgroundNormal);
                    }
                    else{
                        layout.setBackground(backgroundToggled);
                    }
                    return true;
                }
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    layout.setBackground(backgroundPressed);
                    // Safe buttons defer the press: guiHandler restores or toggles the background,
                    // clears timerPress and sends the id as an empty message, whose arg1 is 0.
                    if(safe){
                        Handler guiHandler = new Handler() {
                            public void handleMessage(Message myMessage) {
                                if(!togle){
                                    layout.setBackground(backgroundNormal);
                                }
                                else
                                {
                                    setTogle();
                                }
                                timerPress = null;
                                handlerPress.sendEmptyMessage(id);
                            };
                        };
                        // A Timer left from an earlier down is stopped first, so at most one press
                        // is pending.
                        if (timerPress != null){
                            timerPress.Stop();
                            timerPress = null;
                        }
                        timerPress = new Timer(guiHandler, safePressTime);
                        new Thread(timerPress).start();
                    }
                    // Press detection reports the touch-down at once with arg1 0, whether or not
                    // the button is safe.
                    if(detectPress){
                        Message m = new Message();
                        m.what = id;
                        m.arg1 = 0;
                        handlerPress.sendMessage(m);
                    }
                    return true;
                }
                else if (event.getAction()==MotionEvent.ACTION_UP | event.getAction()==MotionEvent.ACTION_CANCEL){
                    // Non-safe buttons report on release or cancel with arg1 1; safe buttons
                    // report only from guiHandler.
                    if(!safe){
                        Message m = new Message();
                        m.what = id;
                        m.arg1 = 1;
                        handlerPress.sendMessage(m);
                    }
                    up(true);
                    return true;
                }
                else {
                    // Other actions, such as moves inside the bounds, are left unhandled.
                    return false;
                }
            }
        });
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroup(Vector<LayoutButton> group){
        this.group=group;
    }

    public void setEnabled(boolean b){
        enabled = b;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setVisible(int visible){
        layout.setVisibility(visible);
    }

    /**
     * With back false this only cancels. With back true, a plain button returns to normal, and a
     * safe toggle button released while its Timer is pending keeps its previous toggle look. Any
     * other toggle button becomes toggled, which repeats harmlessly if guiHandler already did it.
     */
    private void up(boolean back){
        boolean pressPending = timerPress != null;
        if (pressPending){
            timerPress.Stop();
            timerPress = null;
        }
        if(back){
            if(!togle){
                layout.setBackground(backgroundNormal);
            }
            else if (safe && pressPending) {
                layout.setBackground(togled ? backgroundToggled : backgroundNormal);
            }
            else {
                setTogle();
            }
        }
    }


    /**
     * Clears every group member whose id differs, so members sharing this id stay toggled;
     * clearTogle itself leaves the group alone.
     */
    public void setTogle(){
        layout.setBackground(backgroundToggled);
        togled=true;
        if(group!=null){
            for(int i=0;i<group.size();i++){
                if(group.elementAt(i).id!=id){
                    group.elementAt(i).clearTogle();
                }
            }
        }
    }

    public void clearTogle(){
        layout.setBackground(backgroundNormal);
        togled=false;
    }
}
