/*
 * Data holder for one track as returned by SoundCloudApi.loadSCTrack: String fields plus a nested
 * Media and User, each with a getter and setter that store or return the value unchanged. Nothing
 * is validated or converted, so counts, flags, dates and durations stay text and callers must
 * parse them. Unset fields stay null. toString lists every field and prints Media and User through
 * their own toString.
 */
package com.tk.lolirem.vapormusic.models.SCModels.SCTrack;

public class SCTrack {
    /**
     * Counts are kept as text. Integer.parseInt on a null or non-numeric value throws
     * NumberFormatException, so guard the parse.
     */
    private String comment_count;

    /**
     * This is the only route to the transcodings, and it is null when never set, so
     * getMedia().getTranscodings() needs a null check first.
     */
    private Media media;

    private String kind;

    private String user_id;

    private String display_date;

    private String monetization_model;

    private String waveform_url;

    private String license;

    /**
     * Yes/no values such as this, streamable, commentable and has_downloads_left are Strings.
     * Comparing with "true".equals(value) gives false for null instead of throwing.
     */
    private String downloadable;

    /**
     * Nested object, held by reference. toString includes it through its own toString.
     */
    private User user;

    private String purchase_title;

    private String streamable;

    private String purchase_url;

    /**
     * Dates are stored exactly as received, with no parsing or time zone handling.
     */
    private String created_at;

    private String urn;

    private String sharing;

    private String policy;

    private String description;

    private String genre;

    private String visuals;

    private String secret_token;

    private String permalink;

    private String last_modified;

    private String permalink_url;

    /**
     * The id stays text, so it can be passed straight to loadSCTrack's String path parameter
     * without conversion.
     */
    private String id;

    private String embeddable_by;

    /**
     * duration and full_duration are both text. Any arithmetic, such as progress or remaining
     * time, needs Long.parseLong first, with the same null caveat as the counts.
     */
    private String duration;

    private String label_name;

    private String state;

    private String full_duration;

    /**
     * The URL is stored as given and may be null, so image loading must handle its absence.
     */
    private String artwork_url;

    private String has_downloads_left;

    private String reposts_count;

    private String playback_count;

    private String download_count;

    private String commentable;

    private String release_date;

    private String likes_count;

    private String tag_list;

    private String caption;

    private String title;

    private String uri;

    /**
     * The getters return the stored reference, and the setters accept null without complaint.
     * Sharing is harmless for Strings because they are immutable.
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

    public String getCaption ()
    {
        return caption;
    }

    public void setCaption (String caption)
    {
        this.caption = caption;
    }

    public String getCreated_at ()
    {
        return created_at;
    }

    public void setCreated_at (String created_at)
    {
        this.created_at = created_at;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    /**
     * This returns the same Media instance this track holds, so a setTranscodings call on it
     * changes what this track reports.
     */
    public Media getMedia ()
    {
        return media;
    }

    public void setMedia (Media media)
    {
        this.media = media;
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

    public String getLabel_name ()
    {
        return label_name;
    }

    public void setLabel_name (String label_name)
    {
        this.label_name = label_name;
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

    public String getVisuals ()
    {
        return visuals;
    }

    public void setVisuals (String visuals)
    {
        this.visuals = visuals;
    }

    public String getKind ()
    {
        return kind;
    }

    public void setKind (String kind)
    {
        this.kind = kind;
    }

    public String getPurchase_url ()
    {
        return purchase_url;
    }

    public void setPurchase_url (String purchase_url)
    {
        this.purchase_url = purchase_url;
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

    public String getSecret_token ()
    {
        return secret_token;
    }

    public void setSecret_token (String secret_token)
    {
        this.secret_token = secret_token;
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

    public String getPurchase_title ()
    {
        return purchase_title;
    }

    public void setPurchase_title (String purchase_title)
    {
        this.purchase_title = purchase_title;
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

    /**
     * This returns the held User instance itself, not a copy.
     */
    public User getUser ()
    {
        return user;
    }

    public void setUser (User user)
    {
        this.user = user;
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
        // Fields appear in getter order, not declaration order, and null ones print as "null". The
        // output can be long because every field is included.
        return "ClassPojo [comment_count = "+comment_count+", full_duration = "+full_duration+", downloadable = "+downloadable+", caption = "+caption+", created_at = "+created_at+", description = "+description+", media = "+media+", title = "+title+", duration = "+duration+", has_downloads_left = "+has_downloads_left+", artwork_url = "+artwork_url+", streamable = "+streamable+", tag_list = "+tag_list+", genre = "+genre+", id = "+id+", reposts_count = "+reposts_count+", state = "+state+", label_name = "+label_name+", last_modified = "+last_modified+", commentable = "+commentable+", policy = "+policy+", visuals = "+visuals+", kind = "+kind+", purchase_url = "+purchase_url+", sharing = "+sharing+", uri = "+uri+", secret_token = "+secret_token+", download_count = "+download_count+", likes_count = "+likes_count+", urn = "+urn+", license = "+license+", purchase_title = "+purchase_title+", display_date = "+display_date+", embeddable_by = "+embeddable_by+", release_date = "+release_date+", user_id = "+user_id+", monetization_model = "+monetization_model+", waveform_url = "+waveform_url+", permalink = "+permalink+", permalink_url = "+permalink_url+", user = "+user+", playback_count = "+playback_count+"]";
    }
}
