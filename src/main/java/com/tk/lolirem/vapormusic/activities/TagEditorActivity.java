/*
 * Edits the ID3 tags of one audio track. onCreate fills the boxes from the intent extras "title",
 * "album", "artist", "art" and "data", and wires the close, image-pick, save and art-search
 * buttons. Saving goes through mp3agic, which needs a file path. On API 30 and above the content
 * uri in file is copied to cache.mp3 in internal storage, tagged there and written back, while
 * origfile holds the uri; below that, the path comes from the stored playlist and art lists. If
 * write access is missing, the save asks the user, and onActivityResult with code 4455 finishes
 * the copy-back. A save requests a media scan and broadcasts "refresher" with the new text; on API
 * 30+ it also updates MediaStore.
 */
package com.tk.lolirem.vapormusic.activities;

import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.asyncs.artist;
import com.tk.lolirem.vapormusic.models.ArtUri;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class TagEditorActivity extends AppCompatActivity {
    /**
     * Holds the track's location: the "data" extra at first, then during a save the cache path or
     * the resolved file path, and on API 30+ the content uri again once the copy-back succeeds.
     */
    String file = "";
    /**
     * Content uri of the track while file points at cache.mp3. It is cleared at each save and read
     * by the 4455 result to know where to write.
     */
    String origfile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String trackname = intent.getStringExtra("title");
        String album = intent.getStringExtra("album");
        String artistname = intent.getStringExtra("artist");
        String art = intent.getStringExtra("art");
        file = intent.getStringExtra("data");

        setContentView(R.layout.tageditor);

        EditText trackedit = findViewById(R.id.trackname);
        EditText artistedit = findViewById(R.id.artist);
        EditText albumedit = findViewById(R.id.album);
        EditText tracknum = findViewById(R.id.tracknum);
        EditText year = findViewById(R.id.year);
        ImageView imageedit = findViewById(R.id.artimg);
        ImageView imageedit2 = findViewById(R.id.artimg2);
        Button save = findViewById(R.id.saveid3);
        Button artsearch = findViewById(R.id.artserach2);

        // Tracks given as http urls are streams with no local file to tag, so the editor closes.
        if (file.startsWith("http"))
            finish();

        // Used only to read embedded artwork in the "plmode" case; a failure to set the source is
        // ignored, and the art loading below sits in its own catch.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(this, Uri.parse(file));
        } catch (Exception ignored) {
        }

        Log.d("tagedit", file);

        trackedit.setText(trackname);
        Button close = findViewById(R.id.closeedit);
        Button artserach = findViewById(R.id.artserach);
        try {
            // A "<unknown>" artist is shown as a single space instead of the placeholder text, so
            // a save writes the space rather than the placeholder into the tag.
            artistedit.setText(artistname.equals("<unknown>") ? " " : artistname);
            albumedit.setText(album);

            // The "plmode" marker means the art comes from the picture embedded in the track; any
            // other value is parsed as an image uri. Both previews get the same image, but only
            // artimg is read when saving.
            if (art.equals("plmode")) {
                Glide.with(this).load(mediaMetadataRetriever.getEmbeddedPicture()).into(imageedit);
                Glide.with(this).load(mediaMetadataRetriever.getEmbeddedPicture()).into(imageedit2);
            } else {
                Glide.with(this).load(Uri.parse(art)).into(imageedit);
                Glide.with(this).load(Uri.parse(art)).into(imageedit2);
            }
        } catch (Exception ignored) {

        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens a picker for any image type; the result arrives in onActivityResult with code
        // 59993 and replaces the artimg preview, which the save then embeds.
        artsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 59993);
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the uri read-write only probes for write access. On API 30+ a
                // RecoverableSecurityException starts the system prompt with request code 4455,
                // and the save still goes on.
                try {
                    getContentResolver().
                            openFileDescriptor(Uri.parse(file), "rw").close();
                } catch (Exception e) {
                    // ask the user for write access to the media item
                    if (Build.VERSION.SDK_INT > 29) {
                        if (e instanceof RecoverableSecurityException) {
                            RecoverableSecurityException exception = (RecoverableSecurityException) e;
                            IntentSender sender = exception.getUserAction().getActionIntent().getIntentSender();
                            try {
                                startIntentSenderForResult(sender, 4455, null, 0, 0, 0, null);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                // Reset on every save; only the API 30+ branch below fills it again.
                origfile = "";

                if (Build.VERSION.SDK_INT > 29) {
                    //mp3agic needs a real file path, so copy the content uri to internal storage first
                    origfile = file;
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(Uri.parse(file));
                        // cache.mp3 is recreated empty each time, so bytes from an earlier, longer
                        // track cannot remain after the copy.
                        File cacheed = new File(getFilesDir(), "cache.mp3");
                        if (cacheed.exists()) {
                            cacheed.delete();

                        }
                        cacheed.createNewFile();

                        try (OutputStream fileOutputStream = new FileOutputStream(cacheed)) {
                            IOUtils.copy(inputStream, fileOutputStream);
                            // The field switches to the cache path only after the copy succeeds;
                            // if the copy throws, file keeps the content uri, Mp3File below cannot
                            // open it, and the save ends in "Save failed!".
                            file = getFilesDir() + "/cache.mp3";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    try {

                        StorageUtil storageUtil = new StorageUtil(getApplicationContext());

                        // Below API 30 the path comes from the saved lists at index 0. The audio
                        // list gives the position whose data equals file, and the art list at that
                        // same position supplies the path, so both lists must share one order.
                        ArrayList<ArtUri> uris12 = storageUtil.loadArt(0);
                        ArrayList<Audio> audioList12 = storageUtil.loadPL(0);

                        Log.d("tagedit", file);
                        int indice = ListUtils.indexOf(audioList12, new Predicate<Audio>() {
                            @Override
                            public boolean evaluate(Audio object) {
                                return object.getData().equals(file);
                            }
                        });

                        // If no entry matches, indexOf gives -1, get(-1) throws, and the catch
                        // only logs, leaving file unchanged.
                        file = uris12.get(indice).getData();
                        Log.d("tagedit2", file);
                    } catch (Exception e) {
                        Log.d("tagedit", "e", e);

                    }
                }


                try {
                    Mp3File mp3file;
                    ID3v2 id3v2Tag;
                    mp3file = new Mp3File(file);

                    if (mp3file.hasId3v2Tag()) {
                        id3v2Tag = mp3file.getId3v2Tag();
                    } else {
                        // mp3 does not have an ID3v2 tag, let's create one..
                        id3v2Tag = new ID3v24Tag();
                        mp3file.setId3v2Tag(id3v2Tag);
                    }

                    id3v2Tag.setArtist(artistedit.getText().toString());
                    id3v2Tag.setTitle(trackedit.getText().toString());
                    id3v2Tag.setAlbum(albumedit.getText().toString());
                    // Track number and year are free text from the boxes; nothing here checks
                    // their format.
                    id3v2Tag.setTrack(tracknum.getText().toString());
                    id3v2Tag.setYear(year.getText().toString());

                    try {
                        // The embedded art is whatever artimg shows: the original art, a picked
                        // image or a search result. If its drawable is missing or not a
                        // BitmapDrawable, the exception is swallowed and no new image is set.
                        Bitmap bitmap = ((BitmapDrawable) imageedit.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        String mimeType = "image/png";
                        id3v2Tag.setAlbumImage(byteArray, mimeType);
                    } catch (Exception ignored) {
                    }
                    // Changes are written to a sibling file, then renamed over the source, e.g.
                    // "/x/song.mp3" or "/x/song.MP3" is saved as "/x/song-new.mp3". Only the
                    // extension at the end of the path is replaced.
                    mp3file.save(StringUtils.removeEndIgnoreCase(file, ".mp3") + "-new.mp3");

                    //mp3agic writes to a new file, so move it over the original

                    File source = new File(file);
                    File dest = new File(StringUtils.removeEndIgnoreCase(file, ".mp3") + "-new.mp3");

                    // After the rename, file again names the tagged data; on API 30+ that is
                    // cache.mp3, which the copy-back below reads.
                    dest.renameTo(source);

                    if (Build.VERSION.SDK_INT > 29) {
                        try {
                            Log.d("tagedit", origfile);
                            OutputStream outputStream = null;

                            // Mode "rwt" truncates the target first, so the whole tagged file
                            // replaces the old content instead of overwriting only its start.
                            outputStream = getContentResolver().openOutputStream(Uri.parse(origfile), "rwt");


                            outputStream.write(FileUtils.readFileToByteArray(new File(getFilesDir() + "/cache.mp3")));
                            outputStream.close();

                            // The field is switched back from the cache path, so the scan and the
                            // "uricheck" extra carry the content uri. If the copy-back throws, the
                            // save fails before them; the 4455 result copies back once write
                            // access is granted.
                            file = origfile;
                            //update the media store entry
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Audio.AudioColumns.ALBUM, albumedit.getText().toString());

                            values.put(MediaStore.Audio.AudioColumns.ARTIST, artistedit.getText().toString());

                            values.put(MediaStore.Audio.AudioColumns.TITLE, trackedit.getText().toString());

                            Uri myuri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    Long.parseLong(StringUtils.substringAfterLast(origfile, "/")));

                            // Only album, artist and title are mirrored into MediaStore; track
                            // number and year are kept only in the tag.
                            getContentResolver().update(myuri, values, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Until the copy-back is done the track is unchanged, and the save fails.
                            if (!file.equals(origfile)) {
                                throw e;
                            }
                        }
                    }

                    // On API 30+ this scans the content uri string, because the copy-back reset
                    // file; below that it scans the file path.
                    String[] a = new String[]{file};

                    MediaScannerConnection.scanFile(TagEditorActivity.this, a, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                    //broadcast the new track info so receivers can refresh
                    Intent intent1 = new Intent();
                    // The "refresher" action carries the new title, artist and album plus
                    // "uricheck", the location that was saved.
                    intent1.setAction("refresher");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("newtrack", trackedit.getText().toString());
                    bundle1.putString("newartist", artistedit.getText().toString());
                    bundle1.putString("newalbum", albumedit.getText().toString());

                    bundle1.putString("uricheck", file);

                    intent1.putExtras(bundle1);
                    sendBroadcast(intent1);
                    Toast.makeText(TagEditorActivity.this, "Save successful", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TagEditorActivity.this, "Save failed!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Looks up art through the artist class with the artist text, album text and "2"; any
        // result other than a single space is loaded into artimg.
        artserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    artist search = new artist(new artist.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {

                            // A result without "http" starts a second lookup with artist and track
                            // title instead. The first result still reaches the load below.
                            if (!output.contains("http")) {
                                Log.d("searched", "hmm");
                                artist search2 = new artist(new artist.AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {
                                        try {
                                            if (!output.equals(" "))
                                                Glide.with(TagEditorActivity.this).load(output).into(imageedit);
                                        } catch (Exception ignored) {
                                            // If loading the result throws, the preview falls back
                                            // to the art extra.
                                            Glide.with(TagEditorActivity.this).load(Uri.parse(art)).into(imageedit);
                                        }
                                    }
                                });

                                search2.execute(artistedit.getText().toString(), trackedit.getText().toString(), "2");
                            }
                            try {
                                if (!output.equals(" ")) {
                                    Glide.with(TagEditorActivity.this).load(output).into(imageedit);
                                }
                            } catch (Exception ignored) {
                                Glide.with(TagEditorActivity.this).load(Uri.parse(art)).into(imageedit);
                            }
                        }
                    });

                    search.execute(artistedit.getText().toString(), albumedit.getText().toString(), "2");
                } catch (Exception ignored) {
                }
            }
        });


    }


    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back finishes the activity, and the key is still passed on to the default handling.
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {

        super.onActivityResult(requestcode, resultcode, intent);
        // Only artimg changes; artimg2 keeps the art the editor opened with.
        if (requestcode == 59993) {
            if (resultcode == RESULT_OK) {
                if (intent == null)
                    return;
                try {
                    ImageView imageview = findViewById(R.id.artimg);
                    Glide.with(this).load(intent.getData()).into(imageview);
                } catch (Exception ignored) {

                }
            }
        }
        //write access granted: copy the tagged cache file back to the original uri
        if (requestcode == 4455) {
            // Runs after the user grants the write access the save asked for. The earlier save
            // already tagged cache.mp3, so this writes those bytes to origfile without tagging
            // again.
            if (resultcode == RESULT_OK) {
                Log.d("tagedit", "ok");
                // The views are looked up again because the ones in onCreate are locals of that
                // method.
                EditText trackedit = findViewById(R.id.trackname);
                EditText artistedit = findViewById(R.id.artist);
                EditText albumedit = findViewById(R.id.album);
                EditText tracknum = findViewById(R.id.tracknum);
                EditText year = findViewById(R.id.year);


                if (Build.VERSION.SDK_INT > 29) {
                    try {
                        Log.d("tagedit", origfile);
                        OutputStream outputStream = null;

                        outputStream = getContentResolver().openOutputStream(Uri.parse(origfile), "rwt");


                        outputStream.write(FileUtils.readFileToByteArray(new File(getFilesDir() + "/cache.mp3")));
                        outputStream.close();

                        // Unlike the save path, a failure in this block is only printed, and the
                        // scan, broadcast and success toast still follow.
                        file = origfile;
                        //update the media store entry
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.AudioColumns.ALBUM, albumedit.getText().toString());

                        values.put(MediaStore.Audio.AudioColumns.ARTIST, artistedit.getText().toString());

                        values.put(MediaStore.Audio.AudioColumns.TITLE, trackedit.getText().toString());

                        Uri myuri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                Long.parseLong(StringUtils.substringAfterLast(origfile, "/")));

                        getContentResolver().update(myuri, values, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Scans the content uri string if the copy-back reset file, else whatever file
                // held before.
                String[] a = new String[]{file};
                MediaScannerConnection.scanFile(TagEditorActivity.this, a, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                //broadcast the new track info so receivers can refresh
                Intent intent1 = new Intent();
                intent1.setAction("refresher");
                Bundle bundle1 = new Bundle();
                ImageView imageedit = findViewById(R.id.artimg);
                ImageView imageedit2 = findViewById(R.id.artimg2);
                bundle1.putString("newtrack", trackedit.getText().toString());
                bundle1.putString("newartist", artistedit.getText().toString());
                bundle1.putString("newalbum", albumedit.getText().toString());


                bundle1.putString("uricheck", file);

                intent1.putExtras(bundle1);
                sendBroadcast(intent1);
                Toast.makeText(TagEditorActivity.this, "Save successful", Toast.LENGTH_LONG).show();
                // Logs the returned uri path only when one is present.
                if (intent == null || intent.getData() == null)
                    return;
                Log.d("tagedit", intent.getData().getPath());
            }
        }
    }

    /**
     * Copies a track at a content uri into internal storage. cache.mp3 is deleted and recreated
     * empty, then the input stream is copied with IOUtils, and every error is either swallowed or
     * only printed.
     */
    private void saveTaggingA10(String mp3File) {
        try {
            //copy the content uri to a temporary file
            InputStream inputStream = null;
            inputStream = getContentResolver().openInputStream(Uri.parse(mp3File));
            File file2 = new File(getFilesDir(), "cache.mp3");
            if (file2.exists()) {
                file2.delete();

            }
            file2.createNewFile();


            try (OutputStream fileOutputStream = new FileOutputStream(file)) {
                IOUtils.copy(inputStream, fileOutputStream);

            } catch (Exception ignored) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
