/*
 * GL surface view that forwards game-controller input to FTTDeviceManager. Joystick events pass
 * their X and Y axis values. Key presses set and releases clear bits in a 32-bit mask: bits 0 to
 * 27 for key codes counted from KEYCODE_BUTTON_A, and bits 28 to 31 for the four D-pad directions.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class FTTSurfaceView extends GLSurfaceView {

    public FTTSurfaceView(Context context) {
        super(context);
    }

    public FTTSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {

        // Check if the device is a controller (or joystick)
        InputDevice device = ev.getDevice();
        // Accepts any device whose sources include the joystick class; other events return false
        // for default handling.
        if (device != null && (device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {

            final InputDevice.MotionRange rangeX = device.getMotionRange(MotionEvent.AXIS_X);
            final InputDevice.MotionRange rangeY = device.getMotionRange(MotionEvent.AXIS_X);

            final float fMinValue = rangeY.getMin(); // commonly this value is -1.0f
            final float fMaxValue = rangeY.getMax(); // commonly this value is 1.0f

            // Get the X and Y axis values from the joystick
            float fX = ev.getAxisValue(MotionEvent.AXIS_X);
            float fY = ev.getAxisValue(MotionEvent.AXIS_Y);

            FTTDeviceManager.SetControllerAxisX( fX ) ;
            FTTDeviceManager.SetControllerAxisY( fY ) ;

            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent keyEvent) {

        // Codes from KEYCODE_BUTTON_A to 27 past it map to that bit. KEYCODE_BUTTON_B, one past A,
        // gives 1<<1 = 2; codes below A go negative and fail the test.
        int iButtons = keyCode - KeyEvent.KEYCODE_BUTTON_A ;
        if ( iButtons>=0 && iButtons<28 ){

            FTTDeviceManager.SetControllerButtons( 1<<iButtons ) ;

            return true ;
        }

        // D-pad keys map to bits 28..31
        int iButtonsDPad = keyCode - KeyEvent.KEYCODE_DPAD_UP ;
        if ( iButtonsDPad>=0 && iButtonsDPad<4 ){

            // Addition binds tighter than shift, so this is 1<<(offset+28). DPAD_RIGHT, offset 3,
            // gives 1<<31, the sign bit, which makes the int negative.
            FTTDeviceManager.SetControllerButtons( 1<<iButtonsDPad+28 ) ;

            return true ;
        }

        return false ;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent keyEvent) {

        int iButtons = keyCode - KeyEvent.KEYCODE_BUTTON_A ;
        if ( iButtons>=0 && iButtons<28 ){

            // Clears the same bit onKeyDown set, so a held button reads as pressed until release.
            FTTDeviceManager.ClearControllerButtons( 1<<iButtons ) ;

            return true ;
        }

        int iButtonsDPad = keyCode - KeyEvent.KEYCODE_DPAD_UP ;
        if ( iButtonsDPad>=0 && iButtonsDPad<4 ){

            FTTDeviceManager.ClearControllerButtons( 1<<iButtonsDPad+28 ) ;

            return true ;
        }

        return false;
    }
}
