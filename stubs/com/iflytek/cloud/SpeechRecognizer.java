package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech service and the microphone. No audio can be recorded here: it
 * only keeps whether it is listening and tells the listener when listening begins and ends.
 */
public class SpeechRecognizer {
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        // Here onBeginOfSpeech fires at once and no onVolumeChanged, onResult or onError ever
        // follows, unlike the real recognizer, which calls these as it records and recognises
        // audio.
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        RecognizerListener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onEndOfSpeech();
        }
    }

    public boolean isListening() {
        return listener != null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
