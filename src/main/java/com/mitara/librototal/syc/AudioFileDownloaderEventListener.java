/*
 * Passes download results to AudioPlayer's static flags. On success it marks local temp audio as
 * available and, when doPlay is set, starts playback. On failure it clears that mark and sets the
 * exception flag that AudioPlayer.replaceList polls.
 */
package com.mitara.librototal.syc;

class AudioFileDownloaderEventListener implements IAudioFileDownloaderEventListener {

    private final boolean doPlay;

    public AudioFileDownloaderEventListener(boolean doPlay) {
        this.doPlay = doPlay;
    }

    @Override
    public void onSuccess(String result) {
        AudioPlayer.hayAudioLibroLocalTemp = true;
        if ( doPlay ) {
            AudioPlayer.play();
        }
    }

    @Override
    public void onFailure(Exception e) {
        AudioPlayer.hayAudioLibroLocalTemp = false;
        AudioPlayer.hayAudioLibroLocalTempException = true;
    }
}
