package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;

/** Reads the topic a relation names from its file, for the project of a model, when no loaded topic has that name. */
final class ImageFactory {

	private ImageFactory() {
	}

	/** The topic read from the named file (beside the default directory when relative), or null when there is none. */
	static Topic create(TreeNode5 model, String name, GraphicsConfiguration gc) {
		File file = new File(name);
		if (!file.isAbsolute())
			file = new File(Strings.defaultDirectory(), name);
		if (!file.exists())
			return null;
		Topic topic = Topic.loadFromFile(file, gc);
		// Without a model the topic is returned as read; otherwise a new topic with the model's
		// owner.
		return topic == null || model == null ? topic : new Topic(model.getOwner(), topic);
	}
}
