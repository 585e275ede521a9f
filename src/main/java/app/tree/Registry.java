package app.tree;

/**
 * The program's registry of catalogs, providers and recent items under the
 * name that the reports use: DiagramRegistry, whose members it inherits.
 */
public class Registry extends DiagramRegistry {
}
