/*
 * Holds one track record from a track search result. Every field is kept as a String, including
 * counts, flags, dates and urls, and each has a plain getter and setter with no checks or
 * conversion. SCTrackSearch carries an array of these records in its collection field.
 */
package com.tk.lolirem.vapormusic.models.SCModels.SCTrackSearch;

/**
 * There is no constructor, so every field starts null until set, and toString then prints "null"
 * for each unset field. Field names are snake_case. If a name-matching mapper such as Gson fills
 * these objects, renaming a field would leave it null.
 */
public class Collection {
    /**
     * This count, like reposts_count, download_count, likes_count and playback_count, is text.
     * Sorting or summing needs parsing first, and a missing count stays null rather than 0.
     */
    private String comment_count;

    /**
     * Both full_duration and duration are text. Compare them only after parsing, since string
     * comparison puts "9" after "10".
     */
    private String full_duration;

    /**
     * The flags downloadable, streamable, commentable and has_downloads_left are held as text, so
     * a check must compare the string instead of testing a boolean.
     */
    private String downloadable;

    /**
     * The dates created_at, last_modified, display_date and release_date are stored unparsed, so
     * ordering or arithmetic on them needs parsing first.
     */
    private String created_at;

    private String title;

    private String duration;

    private String has_downloads_left;

    /**
     * The url fields are kept as plain strings. This covers artwork_url, waveform_url, uri and
     * permalink_url. None of them is checked to be well-formed, and any of them may be null.
     */
    private String artwork_url;

    private String streamable;

    private String tag_list;

    private String genre;

    /**
     * The id is text as well, so two ids must be matched with equals, not ==.
     */
    private String id;

    private String reposts_count;

    private String state;

    private String last_modified;

    private String commentable;

    private String policy;

    private String kind;

    private String sharing;

    private String uri;

    private String download_count;

    private String likes_count;

    /**
     * The urn and permalink are further identifiers kept beside id as separate strings. Nothing
     * here keeps them consistent with each other.
     */
    private String urn;

    private String license;

    private String display_date;

    private String embeddable_by;

    private String release_date;

    /**
     * Links the track to its uploader only by value; no user object is held here.
     */
    private String user_id;

    private String monetization_model;

    private String waveform_url;

    private String permalink;

    private String permalink_url;

    private String playback_count;

    /**
     * Every getter returns the field as stored, and every setter overwrites it. None trims,
     * validates or converts, so a null passed to a setter comes back as null.
     */
    public String getComment_count ()
    {
        return comment_count;
    }

    public void setComment_count (String comment_count)
    {
        this.comment_count = comment_count;
    }

    public String getFull_duration ()
    {
        return full_duration;
    }

    public void setFull_duration (String full_duration)
    {
        this.full_duration = full_duration;
    }

    public String getDownloadable ()
    {
        return downloadable;
    }

    public void setDownloadable (String downloadable)
    {
        this.downloadable = downloadable;
    }

    public String getCreated_at ()
    {
        return created_at;
    }

    public void setCreated_at (String created_at)
    {
        this.created_at = created_at;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getDuration ()
    {
        return duration;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public String getHas_downloads_left ()
    {
        return has_downloads_left;
    }

    public void setHas_downloads_left (String has_downloads_left)
    {
        this.has_downloads_left = has_downloads_left;
    }

    public String getArtwork_url ()
    {
        return artwork_url;
    }

    public void setArtwork_url (String artwork_url)
    {
        this.artwork_url = artwork_url;
    }

    public String getStreamable ()
    {
        return streamable;
    }

    public void setStreamable (String streamable)
    {
        this.streamable = streamable;
    }

    public String getTag_list ()
    {
        return tag_list;
    }

    public void setTag_list (String tag_list)
    {
        this.tag_list = tag_list;
    }

    public String getGenre ()
    {
        return genre;
    }

    public void setGenre (String genre)
    {
        this.genre = genre;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getReposts_count ()
    {
        return reposts_count;
    }

    public void setReposts_count (String reposts_count)
    {
        this.reposts_count = reposts_count;
    }

    public String getState ()
    {
        return state;
    }

    public void setState (String state)
    {
        this.state = state;
    }

    public String getLast_modified ()
    {
        return last_modified;
    }

    public void setLast_modified (String last_modified)
    {
        this.last_modified = last_modified;
    }

    public String getCommentable ()
    {
        return commentable;
    }

    public void setCommentable (String commentable)
    {
        this.commentable = commentable;
    }

    public String getPolicy ()
    {
        return policy;
    }

    public void setPolicy (String policy)
    {
        this.policy = policy;
    }

    public String getKind ()
    {
        return kind;
    }

    public void setKind (String kind)
    {
        this.kind = kind;
    }

    public String getSharing ()
    {
        return sharing;
    }

    public void setSharing (String sharing)
    {
        this.sharing = sharing;
    }

    public String getUri ()
    {
        return uri;
    }

    public void setUri (String uri)
    {
        this.uri = uri;
    }

    public String getDownload_count ()
    {
        return download_count;
    }

    public void setDownload_count (String download_count)
    {
        this.download_count = download_count;
    }

    public String getLikes_count ()
    {
        return likes_count;
    }

    public void setLikes_count (String likes_count)
    {
        this.likes_count = likes_count;
    }

    public String getUrn ()
    {
        return urn;
    }

    public void setUrn (String urn)
    {
        this.urn = urn;
    }

    public String getLicense ()
    {
        return license;
    }

    public void setLicense (String license)
    {
        this.license = license;
    }

    public String getDisplay_date ()
    {
        return display_date;
    }

    public void setDisplay_date (String display_date)
    {
        this.display_date = display_date;
    }

    public String getEmbeddable_by ()
    {
        return embeddable_by;
    }

    public void setEmbeddable_by (String embeddable_by)
    {
        this.embeddable_by = embeddable_by;
    }

    public String getRelease_date ()
    {
        return release_date;
    }

    public void setRelease_date (String release_date)
    {
        this.release_date = release_date;
    }

    public String getUser_id ()
    {
        return user_id;
    }

    public void setUser_id (String user_id)
    {
        this.user_id = user_id;
    }

    public String getMonetization_model ()
    {
        return monetization_model;
    }

    public void setMonetization_model (String monetization_model)
    {
        this.monetization_model = monetization_model;
    }

    public String getWaveform_url ()
    {
        return waveform_url;
    }

    public void setWaveform_url (String waveform_url)
    {
        this.waveform_url = waveform_url;
    }

    public String getPermalink ()
    {
        return permalink;
    }

    public void setPermalink (String permalink)
    {
        this.permalink = permalink;
    }

    public String getPermalink_url ()
    {
        return permalink_url;
    }

    public void setPermalink_url (String permalink_url)
    {
        this.permalink_url = permalink_url;
    }

    public String getPlayback_count ()
    {
        return playback_count;
    }

    public void setPlayback_count (String playback_count)
    {
        this.playback_count = playback_count;
    }

    @Override
    public String toString()
    {
        // Concatenates every field in declaration order. The "ClassPojo" prefix is a fixed literal
        // rather than the class name, so log lines from this and SCTrackSearch start alike.
        return "ClassPojo [comment_count = "+comment_count+", full_duration = "+full_duration+", downloadable = "+downloadable+", created_at = "+created_at+", title = "+title+", duration = "+duration+", has_downloads_left = "+has_downloads_left+", artwork_url = "+artwork_url+", streamable = "+streamable+", tag_list = "+tag_list+", genre = "+genre+", id = "+id+", reposts_count = "+reposts_count+", state = "+state+", last_modified = "+last_modified+", commentable = "+commentable+", policy = "+policy+", kind = "+kind+", sharing = "+sharing+", uri = "+uri+", download_count = "+download_count+", likes_count = "+likes_count+", urn = "+urn+", license = "+license+", display_date = "+display_date+", embeddable_by = "+embeddable_by+", release_date = "+release_date+", user_id = "+user_id+", monetization_model = "+monetization_model+", waveform_url = "+waveform_url+", permalink = "+permalink+", permalink_url = "+permalink_url+", playback_count = "+playback_count+"]";
    }
}
