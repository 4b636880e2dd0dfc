package vintage.collection.videomeganabadle.util;

/**
 * Lists the three kinds of media the app tells apart.
 */
public enum MediaType {
    VIDEO,PHOTO,AUDIO
}
