package vintage.collection.videomeganabadle.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class Player extends VideoView implements MediaPlayer.OnPreparedListener
        , MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener
{

    // The media player
    private MediaPlayer mediaPlayer;


    public Player(Context context
            , AttributeSet attributeSet)
    {
        super( context
                , attributeSet );
        // Register this view as its own player listener
        this.setOnPreparedListener( this );
        this.setOnCompletionListener( this );
        this.setOnErrorListener( this );
    }


    /**
     * The player is only known once prepared, so mute and unmute work only after this.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        // Save the reference
        this.mediaPlayer = mediaPlayer;
    }

    public void mute() { setVolume( 0 ); }
    public void unmute() { setVolume( 100 ); }

    // Set the volume from a percentage on a logarithmic scale
    private void setVolume( int percentageVolume )
    {
        // Set the volume for both mLeftVolume and mRightVolume which correspond to left and right channels
        final float playerVolume = (float) ( 1 - ( Math.log( 100 - percentageVolume > 0 ? 100 - percentageVolume : 1) / Math.log( 100 ) ) );
        this.mediaPlayer.setVolume( playerVolume, playerVolume );
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false does not mark the error as handled here.
        return false;
    }
}
