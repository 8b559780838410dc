// Stand-in for the VoiceAnnouncementLibrary (com.android.qzs): a small working replacement
// written for this project; only the members the app calls. Speaks the amount with Android's
// TextToSpeech; texts asked for before the engine is ready are spoken once it is.
package com.android.qzs.voiceannouncementlibrary;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceUtils {

    private static VoiceUtils instance;

    private final Context appContext;
    private final List<String> pending = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ready;

    private VoiceUtils(Context appContext) {
        this.appContext = appContext;
        TextToSpeech engine = new TextToSpeech(appContext, this::onInit);
        synchronized (this) {
            tts = engine;
            flush();
        }
    }

    /** One engine is shared by the application. */
    public static synchronized VoiceUtils with(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new VoiceUtils(appContext);
        }
        return instance;
    }

    /** Announces "收款成功<money>元" (or "<money>元" when success is false). */
    public synchronized void Play(String money, boolean success) {
        String text = (success ? "收款成功" : "") + money + "元";
        if (ready && tts != null) {
            speak(text);
        } else {
            pending.add(text);
        }
    }

    private synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            pending.clear();
            return;
        }
        ready = true;
        flush();
    }

    /** Speaks the waiting texts once the engine exists and has initialised. */
    private void flush() {
        if (!ready || tts == null) {
            return;
        }
        tts.setLanguage(Locale.CHINA);
        for (String text : pending) {
            speak(text);
        }
        pending.clear();
    }

    @SuppressWarnings("deprecation")
    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= 21) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "voice-" + System.nanoTime());
        } else {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }
}
