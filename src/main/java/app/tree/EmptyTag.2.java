package app.tree;

class EmptyTag {

}
