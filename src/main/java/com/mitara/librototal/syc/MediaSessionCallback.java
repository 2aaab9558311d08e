/*
 * Routes media-session transport commands to the static AudioPlayer and to the owning service.
 * Play and pause first send a JSON message to the JavaScript side, with a different result string
 * for reading audio than for music, then change playback. They do nothing while the service has no
 * media player or no content type is set. Next, previous and stop act with no such check.
 */
package com.mitara.librototal.syc;

import android.support.v4.media.session.MediaSessionCompat;

import com.mitara.librototal.services.MediaPlayerService;

public class MediaSessionCallback extends MediaSessionCompat.Callback {

    private MediaPlayerService service;

    public MediaSessionCallback(MediaPlayerService service) {
        this.service = service;
    }

    // On pause override method
    @Override
    public void onPause() {
        // The null check on contentType guards the equals calls below, and the whole pause is
        // skipped when nothing is loaded.
        if(service.mediaPlayer != null && AudioPlayer.contentType != null) {
            if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_READING)) {
                AudioPlayer.jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"PauseAudioBook\"}", null);
            }
            if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC)) {
                AudioPlayer.jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"Pause\"}", null);
            }
            AudioPlayer.pause();
            // super runs only when the pause was applied.
            super.onPause();
        }
    }

    // On Play override method
    @Override
    public void onPlay() {
        if(service.mediaPlayer != null && AudioPlayer.contentType != null) {
            if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_READING)) {
                AudioPlayer.jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"PlayAudioBook\"}", null);
            }
            if (AudioPlayer.contentType.equals(AudioPlayer.AUDIO_TYPE_MUSIC)) {
                AudioPlayer.jsHandler.javascriptCall("{\"Module\":\"App\",\"Action\":\"MediaPlayer\",\"ResultString\":\"Resume\"}", null);
            }
            // A content type that is neither reading nor music still resumes, but no message is
            // sent.
            AudioPlayer.resume();
            super.onPlay();
        }
    }

    // On Skip to next override
    @Override
    public void onSkipToNext() {
        AudioPlayer.next();
        super.onSkipToNext();
    }

    // On skip to Previous
    @Override
    public void onSkipToPrevious() {
        AudioPlayer.previous();
        super.onSkipToPrevious();
    }

    // Override on stop
    @Override
    public void onStop() {
        // Stopping goes through the service rather than AudioPlayer.
        service.stop();
        super.onStop();
    }
}
