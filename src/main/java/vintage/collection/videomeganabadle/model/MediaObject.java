package vintage.collection.videomeganabadle.model;

/**
 * Entry type of util.FileUtils.cursorData. Nothing reads or writes its fields, so it has none.
 */
public class MediaObject {
}
