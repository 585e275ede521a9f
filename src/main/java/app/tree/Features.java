package app.tree;

/**
 * The edition checks under the name that the reports and tables use: the
 * program's edition and licence state (AppEdition), whose checks it inherits.
 */
public class Features extends AppEdition {
}
