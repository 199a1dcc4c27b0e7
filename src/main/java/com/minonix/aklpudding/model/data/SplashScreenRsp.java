package com.minonix.aklpudding.model.data;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the splash screen request: the pictures to show at start, each valid between start and
 * end (seconds since 1970), in several sizes.
 */
public class SplashScreenRsp extends JuanRspData {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply lacks "data". Check getResult first.
     */
    private SplashScreenRspData data;

    public SplashScreenRspData getData() {
        return data;
    }

    public static class SplashScreenRspData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * May be null or empty, and then there is no picture to show.
         */
        private List<SplashScreen> pictures;

        public List<SplashScreen> getPictures() {
            return pictures;
        }
    }

    /**
     * One splash picture; kept on disk by SerialUtil once its image is chosen.
     */
    public static class SplashScreen implements Serializable {
        /**
         * SplashScreen objects are stored on disk. Changing this id makes the stored ones
         * unreadable.
         */
        private static final long serialVersionUID = 1L;

        private int id;

        /**
         * In seconds, not milliseconds. Compare it with System.currentTimeMillis() / 1000, for
         * example 1700000000000 ms becomes 1700000000.
         */
        private long start;

        /**
         * Also in seconds since 1970, like start.
         */
        private long end;

        /**
         * Seconds the picture stays on screen.
         */
        private int duration;

        private List<SplashScreenImage> imgs;

        /**
         * Page opened when the picture is tapped; empty for none.
         */
        private String weburl;

        /**
         * Url of the image chosen for this screen from imgs (set locally).
         */
        private String imageUrl;

        public int getId() {
            return id;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public int getDuration() {
            return duration;
        }

        public List<SplashScreenImage> getImgs() {
            return imgs;
        }

        public String getWeburl() {
            return weburl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * One size of a splash picture.
     */
    public static class SplashScreenImage implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;

        /**
         * Width and height let one size be picked from imgs as the imageUrl.
         */
        private int width;

        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
