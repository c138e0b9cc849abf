// Stand-in for JEI's IFocusGroup (JEI is not available here).
package mezz.jei.api.recipe;

/** The ingredients a recipe view is focused on (the stand-in only has the empty group). */
public interface IFocusGroup {
}
