/*
 * Enumerates three note kinds: text, list and picture.
 */
package obvivia.com.app.basedb;

public  enum NoteType {
    TEXT,
    LIST,
    PICTURE
}
