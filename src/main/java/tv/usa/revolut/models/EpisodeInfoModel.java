/*
 * Carries an episode's plot, length and image as Gson reads them from its info object.
 */
package tv.usa.revolut.models;

/**
 * The "info" object of an episode in get_series_info.
 */
public class EpisodeInfoModel {
    private String plot;
    private String duration;        // "HH:mm:ss"
    private String movie_image;
}
