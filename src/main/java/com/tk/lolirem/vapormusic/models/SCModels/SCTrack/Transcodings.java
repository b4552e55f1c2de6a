package com.tk.lolirem.vapormusic.models.SCModels.SCTrack;

/**
 * One entry of SCTrack's media.transcodings. Nothing reads its contents, so it maps no fields.
 */
public class Transcodings
{
}
