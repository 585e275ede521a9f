package app.tree;

// Empty marker class: the diary editor hands it (as null) to its close listener.
class DiaryEditorWindowAccess {
}
