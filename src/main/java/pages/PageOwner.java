/*
 * Immutable pair of an overlay owner's type code and its target object.
 */
package pages;

/**
 * The owner of an overlay (the consent flow): type 10 is the start page (target a StartPage), any
 * other type the about page (target its AboutPageV2Layout). The overlay tells its target's page
 * when it closes.
 */
public final class PageOwner {

    public final int type;
    public final Object target;

    public PageOwner(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
