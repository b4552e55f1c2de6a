package com.tk.lolirem.vapormusic.models.SCModels.SCTrack;

/**
 * The uploader of an SCTrack. Nothing reads its contents, so it maps no fields.
 */
public class User
{
}
