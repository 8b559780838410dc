package com.example.am.util;

import android.content.Context;
import android.media.AudioManager;

import com.android.qzs.voiceannouncementlibrary.VoiceUtils;

public class VoiceUtil {
	public static void playMoney(Context context,String money){
		
		// Plays only when "voice" is "yes" (the settings switch's default); music volume is first
		// raised to maximum and left there.
		if(SharedPreferencesUtils.get(context, "voice", "yes").equals("yes")){
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
	
		VoiceUtils.with(context).Play(money, true);
		}
		
	}
}
