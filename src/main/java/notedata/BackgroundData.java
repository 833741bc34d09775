package notedata;

/** A page's background picture: a picture element of its own. */
public class BackgroundData extends DrawElement {
}
