// Stand-in for JEI's IFocusFactory (JEI is not available here).
package mezz.jei.api.recipe;

public interface IFocusFactory {
    IFocusGroup getEmptyFocusGroup();
}
