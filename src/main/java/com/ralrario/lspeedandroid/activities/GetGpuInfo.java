/*
 * Reads the GPU vendor, renderer and version strings through a short-lived OpenGL surface, stores
 * them in the device_info preferences and then closes the activity. onCreate must open
 * deviceInfoPrefs before setRenderer, because the renderer's onSurfaceCreated writes through that
 * static field on the GL thread and then calls finish().
 */
package com.ralrario.lspeedandroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GetGpuInfo extends Activity {

    public GLSurfaceView glView;

    public static SharedPreferences deviceInfoPrefs;
    public static SharedPreferences.Editor prefsEditor;

    public class GpuInfoRenderer implements GLSurfaceView.Renderer {

        public Random rand = new Random();

        @Override
        public void onDrawFrame(GL10 gl) {
            // Draws nothing else; each frame is only cleared to the random color chosen in
            // onSurfaceCreated.
            gl.glClear(gl.GL_COLOR_BUFFER_BIT);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glClearColor(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1.0f);

            // The strings are read here because glGetString needs a current GL context, which this
            // callback provides.
            prefsEditor = deviceInfoPrefs.edit();
            prefsEditor.putString("gpu_vendor", gl.glGetString(gl.GL_VENDOR));
            prefsEditor.putString("gpu_renderer", gl.glGetString(gl.GL_RENDERER));
            prefsEditor.putString("gpu_version", gl.glGetString(gl.GL_VERSION));
            prefsEditor.apply();

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceInfoPrefs = getSharedPreferences("device_info", Context.MODE_PRIVATE);

        glView = new GLSurfaceView(this);
        glView.setRenderer(new GpuInfoRenderer());
        setContentView(glView);
    }
}
