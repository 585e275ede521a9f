package app.tree;

class Marker9 {
}
