package app.tree;

/**
 * The program's resources a project file records: the language the program's texts are shown in.
 */
final class Resources {

	private Resources() {
	}

	static void writeResources(CompactXmlWriter writer) {
		writer.beginObject("resources");
		// The language is read when the file is written, so the file keeps the language in use at
		// that moment.
		writer.putString("language", Translations.getLanguage());
		writer.endObject();
	}
}
