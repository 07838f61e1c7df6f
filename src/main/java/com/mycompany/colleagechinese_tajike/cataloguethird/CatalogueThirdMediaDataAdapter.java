/*
 * Builds a list of lesson rows of four kinds (information text, play-all controls, example text
 * and single audio clip) and plays the audio for them. The constructor creates two MediaPlayer
 * objects for each single-clip item. One goes in mpPlayOneList for tapping that row; the other
 * goes in mpPlayOneListCopy for the play-all sequence, which onCompletionListener walks by
 * advancing play_num and looping back to the first clip. getView binds each row and wires its
 * buttons; the play, pause, stop and single-clip handlers first rewind or pause the other players
 * so that one source sounds at a time. stopMusic releases all players and is meant to come last,
 * since both lists keep the released objects.
 */
package com.mycompany.colleagechinese_tajike.cataloguethird;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mycompany.colleagechinese_tajike.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogueThirdMediaDataAdapter extends ArrayAdapter<CatalogueThirdMediaData>{
    private int resourceId;
    /**
     * Copy player currently driving the sequence; set by play-all and pause-all, and resumed when
     * play-all is pressed after a pause.
     */
    private MediaPlayer mpPlayer;
    /**
     * One player per single-clip item, in list order; a row's player is found at position minus
     * playerIndexOffset[position].
     */
    public List<MediaPlayer> mpPlayOneList;
    /**
     * A second player per single-clip item, in the same order and with the same sound as
     * mpPlayOneList, used by the play-all sequence so the sequence keeps its own playback
     * position.
     */
    public List<MediaPlayer> mpPlayOneListCopy;
    private Context mContext;
    /**
     * Set by pause-all and cleared by play-all and stop-all; it decides whether play-all resumes
     * mpPlayer or restarts at the first clip.
     */
    private boolean isPaused=false;
    /**
     * Index into mpPlayOneListCopy of the clip the sequence is on; pause-all uses it to find the
     * player to hold.
     */
    private  int play_num=0;
    private int[] playerIndexOffset;

    /**
     * Runs when a sequence clip ends and starts the next copy; after the last one it sets play_num
     * back to 0 and starts the first, so the sequence repeats until paused or stopped. With three
     * clips, play_num goes 0, 1, 2, 0, 1 and so on. The listener re-attaches itself to each player
     * it starts, and any exception is printed and ends the chain there.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            MediaPlayer mp;
            try {
                if(play_num!=mpPlayOneListCopy.size()-1) {
                    mp=mpPlayOneListCopy.get(++play_num);
                    Log.d("viewHolder","play_num:"+play_num);
                    // A player that is still playing is rewound and paused before start, so start
                    // plays it from the beginning.
                    if(mp.isPlaying()){
                        mp.seekTo(0);
                        mp.pause();
                    }
                    mp.start();
                    mp.setOnCompletionListener(onCompletionListener);
                }
                else{
                    play_num=0;
                    mp=mpPlayOneListCopy.get(play_num);
                    if(mp.isPlaying()){
                        mp.seekTo(0);
                        mp.pause();
                    }
                    mp.start();
                    mp.setOnCompletionListener(onCompletionListener);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Players are created eagerly here, two per single-clip item, so a list with n clips holds 2n
     * MediaPlayer objects until stopMusic runs; the click loops below check each entry for null
     * before using it.
     */
    public CatalogueThirdMediaDataAdapter(Context context, int resource, List<CatalogueThirdMediaData> objects){
        super(context, resource, objects);
        resourceId=resource;
        mpPlayOneList=new ArrayList<MediaPlayer>();
        mpPlayOneListCopy=new ArrayList<MediaPlayer>();
        mContext=context;
        MediaPlayer mpPlayerone;
        MediaPlayer mpPlayeroneCopy;
        for(CatalogueThirdMediaData catalogueThirdMediaData:objects) {
            if (catalogueThirdMediaData.getType() == "CatalogueThirdMediaData_playone"){
                mpPlayerone=MediaPlayer.create(context,catalogueThirdMediaData.musicId());
                mpPlayeroneCopy=MediaPlayer.create(context,catalogueThirdMediaData.musicId());
                mpPlayOneList.add(mpPlayerone);
                mpPlayOneListCopy.add(mpPlayeroneCopy);
            }
        }
        // playerIndexOffset[i] 为 -1 表示非单曲项，否则为其之前非单曲项的个数，用于换算到播放器列表下标
        playerIndexOffset=new int[objects.size()];
        int i=0;
        for(CatalogueThirdMediaData catalogueThirdMediaData:objects) {
            if (catalogueThirdMediaData.getType() != "CatalogueThirdMediaData_playone") {
                playerIndexOffset[i] = -1;
            }
            else {
                int sum=0;
                // Counts the -1 marks at earlier positions; entries are filled in list order, so
                // all of those are already set.
                for(int j=0;j!=i;j++)
                {
                    if(playerIndexOffset[j]==-1)
                    {
                        sum++;
                    }
                }
                playerIndexOffset[i]=sum;
            }
            i++;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group){
        final CatalogueThirdMediaData mediaData=getItem(position);
        View v;
        ViewHolder viewHolder;
        if(convertView==null)
        {
            v= LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder=new ViewHolder();
            viewHolder.tv_information=v.findViewById(R.id.third_media_information);
            viewHolder.ll_playall=v.findViewById(R.id.third_media_playalllayout);
            viewHolder.ibtn_playall=v.findViewById(R.id.third_media_playall);
            viewHolder.ibtn_pauseall=v.findViewById(R.id.third_media_pauseall);
            viewHolder.ibtn_stopall=v.findViewById(R.id.third_media_stopall);
            viewHolder.tv_example=v.findViewById(R.id.third_media_example);
            viewHolder.ll_playone=v.findViewById(R.id.third_media_playonelayout);
            viewHolder.ibtn_playone=v.findViewById(R.id.third_media_playone);
            viewHolder.tv_playonetext=v.findViewById(R.id.third_media_playonetext);
            v.setTag(viewHolder);
        }else{
            v=convertView;
            viewHolder=(ViewHolder)v.getTag();
        }
        if(mediaData.getType()=="CatalogueThirdMediaData_infomation")
        {
            viewHolder.tv_information.setVisibility(View.VISIBLE);
            viewHolder.ll_playall.setVisibility(View.GONE);
            viewHolder.tv_example.setVisibility(View.GONE);
            viewHolder.ll_playone.setVisibility(View.GONE);
            viewHolder.tv_information.setText(mediaData.getContent());
        }
        else
        if(mediaData.getType()=="CatalogueThirdMediaData_playall")
        {
            viewHolder.ll_playall.setVisibility(View.VISIBLE);
            viewHolder.tv_information.setVisibility(View.GONE);
            viewHolder.tv_example.setVisibility(View.GONE);
            viewHolder.ll_playone.setVisibility(View.GONE);
            // Play-all listener; the else branch below starts a fresh run from the first copy.
            viewHolder.ibtn_playall.setOnClickListener(new View.OnClickListener() {
                //播放全部
                @Override
                public void onClick(View view) {
                    try {
                        Log.d("viewHolder", "click play");
                        // After a pause, the sequence player resumes where it stopped, with the
                        // completion listener attached again in case pause came before any play.
                        // Single-play players are rewound first so only the sequence sounds.
                        if (isPaused) {
                            for (MediaPlayer mediaPlayer : mpPlayOneList) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                            mpPlayer.start();
                            mpPlayer.setOnCompletionListener(onCompletionListener);
                            isPaused = false;
                        } else {
                            // Fresh run: rewind and pause every single and copy player, reset
                            // play_num to 0, then start copy 0. With no single-clip items get(0)
                            // throws, and the exception is only printed.
                            for (MediaPlayer mediaPlayer : mpPlayOneList) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                            for (MediaPlayer mediaPlayer : mpPlayOneListCopy) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                            play_num = 0;
                            mpPlayer = mpPlayOneListCopy.get(play_num);
                            if (mpPlayer.isPlaying()) {
                                mpPlayer.seekTo(0);
                                mpPlayer.pause();
                            }

                            mpPlayer.start();
                            mpPlayer.setOnCompletionListener(onCompletionListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Pause-all rewinds the single players but only pauses the copies, which keeps the
            // sequence's position for the next play-all.
            viewHolder.ibtn_pauseall.setOnClickListener(new View.OnClickListener() {
                //暂停
                @Override
                public void onClick(View view) {
                    Log.d("viewHolder","click pause");
                    try {
                        for (MediaPlayer mediaPlayer : mpPlayOneList) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        for(MediaPlayer mediaPlayer:mpPlayOneListCopy)
                        {
                            if(mediaPlayer!=null){
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        // Takes the current player from play_num instead of relying on mpPlayer,
                        // then marks the sequence as paused.
                        mpPlayer=mpPlayOneListCopy.get(play_num);
                        mpPlayer.pause();
                        isPaused=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stop-all leaves play_num as it is, but the next play-all takes the fresh-run path,
            // which resets it to 0.
            viewHolder.ibtn_stopall.setOnClickListener(new View.OnClickListener() {
                //停止
                @Override
                public void onClick(View view) {
                    Log.d("viewHolder","click stop");
                    try {
                        for (MediaPlayer mediaPlayer : mpPlayOneList) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                        }

                        // Stop rewinds the copies too, paused ones included, and clearing isPaused
                        // makes the next play restart from index 0.
                        for(MediaPlayer mediaPlayer:mpPlayOneListCopy)
                        {
                            if(mediaPlayer!=null){
                                mediaPlayer.seekTo(0);
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        isPaused=false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        if(mediaData.getType()=="CatalogueThirdMediaData_example")
        {
            viewHolder.tv_example.setVisibility(View.VISIBLE);
            viewHolder.ll_playall.setVisibility(View.GONE);
            viewHolder.tv_information.setVisibility(View.GONE);
            viewHolder.ll_playone.setVisibility(View.GONE);
            viewHolder.tv_example.setText(mediaData.getContent());
            // An example row responds to a tap only with a short toast from MyToast.
            viewHolder.tv_example.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyToast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        if(mediaData.getType()=="CatalogueThirdMediaData_playone")
        {
            viewHolder.ll_playone.setVisibility(View.VISIBLE);
            viewHolder.tv_example.setVisibility(View.GONE);
            viewHolder.ll_playall.setVisibility(View.GONE);
            viewHolder.tv_information.setVisibility(View.GONE);
            viewHolder.tv_playonetext.setText(mediaData.getContent());
            // Tapping the row and tapping its button below do the same thing: rewind and pause
            // every single and copy player, this one included, then start this row's player from
            // the beginning. A running sequence is stopped this way, while isPaused and play_num
            // keep their values.
            viewHolder.ll_playone.setOnClickListener(new View.OnClickListener() {
                // 播放当前
                @Override
                public void onClick(View view) {
                    // Subtracting the count of earlier non-single-play rows from position gives the
                    // player index. For rows info, play-all, example, single, single,
                    // playerIndexOffset is 3 at both singles, so positions 3 and 4 map to players 0
                    // and 1.
                    MediaPlayer mpPlayerone = mpPlayOneList.get(position-playerIndexOffset[position]);
                    try {
                        for (MediaPlayer mediaPlayer : mpPlayOneList) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        // Pausing the copies also halts the completion chain, since a paused
                        // player never reaches its end.
                        for(MediaPlayer mediaPlayer:mpPlayOneListCopy)
                        {
                            if(mediaPlayer!=null){
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        mpPlayerone.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same steps as the row listener, but here the index lookup is inside the try, so an
            // exception from it is printed instead of thrown.
            viewHolder.ibtn_playone.setOnClickListener(new View.OnClickListener() {
                // 播放当前
                @Override
                public void onClick(View view) {
                    try {
                        MediaPlayer mpPlayerone = mpPlayOneList.get(position-playerIndexOffset[position]);
                        for (MediaPlayer mediaPlayer : mpPlayOneList) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        for(MediaPlayer mediaPlayer:mpPlayOneListCopy)
                        {
                            if(mediaPlayer!=null){
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.pause();
                                }
                            }
                        }
                        mpPlayerone.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return v;
    }
    /**
     * Releases every player in both lists. The lists still hold them, so this adapter can't play
     * audio afterwards; the activity builds a new adapter for each media page.
     */
    public void stopMusic() {
        for (MediaPlayer mediaPlayer : mpPlayOneList) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        for (MediaPlayer mediaPlayer : mpPlayOneListCopy) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Caches a row's child views; it is stored with setTag on first inflation so that later binds
     * skip findViewById.
     */
    class ViewHolder{
        TextView tv_information;
        LinearLayout ll_playall;
        ImageButton ibtn_playall;
        ImageButton ibtn_pauseall;
        ImageButton ibtn_stopall;
        TextView tv_example;
        LinearLayout ll_playone;
        ImageButton ibtn_playone;
        TextView tv_playonetext;
    }
}
