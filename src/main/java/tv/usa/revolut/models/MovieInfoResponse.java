/*
 * Maps the get_vod_info answer. Only its info object becomes a MovieInfo, whose getters return the
 * strings as Gson read them, except the rating, which is parsed.
 */
package tv.usa.revolut.models;

/**
 * Body of get_vod_info; only its "info" object is read.
 */
public class MovieInfoResponse {
    /**
     * Null when the JSON has no info object.
     */
    private MovieInfo info;

    public MovieInfo getInfo() {
        return info;
    }

    public static class MovieInfo {
        private String description;
        private String cast;
        private String duration;
        private String director;
        private String age;
        private String releasedate;
        private String rating;      // a number or a string in the JSON; "" when unknown
        private String youtube_trailer;

        public String getDescription() {
            return description;
        }

        public String getCast() {
            return cast;
        }

        public String getDuration() {
            return duration;
        }

        public String getDirector() {
            return director;
        }

        public String getAge() {
            return age;
        }

        public String getReleasedate() {
            return releasedate;
        }

        // 0 when the rating is missing or not a number
        public float getRating() {
            // Example: "7.5 " trims and parses to 7.5. An empty or null rating throws inside the
            // try, and 0 is returned.
            try {
                return Float.parseFloat(rating.trim());
            } catch (Exception e) {
                return 0f;
            }
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }
    }
}
