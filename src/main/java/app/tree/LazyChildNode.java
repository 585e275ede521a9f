/*
 * Tree node whose children are built only when first asked for: each child accessor calls
 * loadChildren once, and loadChildren picks a builder by the user object's type. The builders add
 * new LazyChildNodes that carry the same attribute, giving the chain OutlineTree, MindMapNode,
 * DependencyScope, ScopedMember, with SlotBinding, LinkBinding and DefinitionLink nodes at the
 * bottom. A non-null attribute makes MindMapNode nodes leaves and stops their loading, so such a
 * tree ends one level earlier.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 *    Node for lazy hierarchical traversal.
 *    <p>
 *    Lazily loaded children.
 */
class LazyChildNode extends DefaultMutableTreeNode {

   /**
    * Tag passed to DebugLog when a user object has no matching builder.
    */
   private static final String logTag = unmask("");

   /**
    * Set at the start of loadChildren, so children are built at most once even when a builder adds
    * none.
    */
   private boolean loaded;

   /**
    * Shared by every node of one tree; when non-null, MindMapNode nodes get no children.
    */
   private final Column attribute;

   LazyChildNode(Object udata, Column att) {
      super(udata);
      attribute = att;
   }

   /**
    * Answers from the user object's type alone, without loading children; OutlineTree,
    * DependencyScope and ScopedMember nodes are never leaves, even when they turn out empty.
    */
   public boolean isLeaf() {
      Object udata = getUserObject();

      if(udata instanceof MindMapNode) {
         return (attribute != null);
      }
      if(udata instanceof SlotBinding) {
         return true;
      }
      if(udata instanceof DefinitionLink) {
         return true;
      }
      return false;
   }

   @Override
   public int getChildCount() {
      // Each accessor below loads first, so the superclass always works on the built list.
      if(!loaded)
         loadChildren();
      return super.getChildCount();
   }

   @Override
   public TreeNode getChildAt(int index) {
      if(!loaded)
         loadChildren();
      return super.getChildAt(index);
   }

   @Override
   public int getIndex(TreeNode node) {
      if(!loaded)
         loadChildren();
      return super.getIndex(node);
   }

   @Override
   public Enumeration children() {
      if(!loaded)
         loadChildren();
      return super.children();
   }

   @Override
   public TreeNode getFirstChild() {
      if(!loaded)
         loadChildren();
      return super.getFirstChild();
   }

   @Override
   public TreeNode getLastChild() {
      if(!loaded)
         loadChildren();
      return super.getLastChild();
   }

   private void loadChildren() {
      // Must come before any add: add() calls getChildCount(), which would start loadChildren
      // again if the flag were still false.
      loaded = true;
      Object ud = getUserObject();

      if(ud instanceof OutlineTree) {
         addGroupChildren((OutlineTree) ud);
         return;
      }
      if(ud instanceof MindMapNode) {
         addElementChildren((MindMapNode) ud);
         return;
      }
      if(ud instanceof DependencyScope) {
         addFieldChildren((DependencyScope) ud);
         return;
      }
      if(ud instanceof ScopedMember) {
         addBindingChildren((ScopedMember) ud);
         return;
      }
      if(ud instanceof DefinitionLink) {
         return;
      }
      if(ud instanceof SlotBinding) {
         return;
      }
      if(ud instanceof AssetNode) {
         return;
      }
      // Any other user-object type is only logged and the node stays childless.
      DebugLog.log(logTag, ud.getClass());
   }

   /**
    * Adds one child per item that is not deleted, not collapsed and has no children of its own,
    * and that is either a leaf or has at least one posting in the document's dispatcher.
    */
   private void addGroupChildren(OutlineTree group) {
      DocumentViewer document = group.owner;
      Iterator<MindMapNode> citer = group.getAllItems().iterator();

      while(citer.hasNext()) {
         MindMapNode node = citer.next();

         if(node.isDeleted())
            continue;
         if(node.isCollapsedState())
            continue;

         if(node.hasChildren())
            continue;

         if(node.isLeaf() || document.getDispatcher().getPostingsFor(node).size() > 0) {
            add(new LazyChildNode(node, attribute));
         }
      }
   }

   private void addElementChildren(MindMapNode node) {
      if(attribute != null)
         return;   //Entities do not have children under the attribute tree.

      DocumentViewer document = node.map;

      // One child per document rule whose computed style on the node is positive, or that has a
      // currency posting for the node; a null style counts as Measure.EMPTY.
      Iterator<Column> aiter = document.getRules().iterator();

      while(aiter.hasNext()) {
         Column nodeAttribute = aiter.next();
         Measure size = node.getComputedStyle(nodeAttribute);
         if(size == null)
            size = Measure.EMPTY;

         if(Measure.isPositive(size) || document.getDispatcher().getPostingsForCurrency(node, nodeAttribute).size() > 0) {
            DependencyScope interval = new DependencyScope(node, nodeAttribute);
            add(new LazyChildNode(interval, attribute));
         }
      }
   }

   /**
    * One ScopedMember child per target of the scope, in the targets' order, with no filtering.
    */
   private void addFieldChildren(DependencyScope interval) {

      Iterator<MindMapNode> citer = interval.getTargets().iterator();

      while(citer.hasNext()) {
         MindMapNode target = citer.next();

         ScopedMember member = new ScopedMember(interval, target);
         add(new LazyChildNode(member, attribute));
      }

   }

   /**
    * Makes three passes over the scope's bindings, each taking only bindings whose name is the
    * member object and whose date is the port object, compared by identity. The first pass groups
    * value bindings by details and adds them in the order of the map's tags; the second adds one
    * LinkBinding per distinct ResolvedStyle colour; the kinds that are PortfolioModel or
    * WrappedEntry and whose rank is the member's node become DefinitionLink children last.
    */
   private void addBindingChildren(ScopedMember member) {
		List<Card> valueAttributes = new ArrayList<>();
		Map<Object, List<TreeItem2>> valueCases = new HashMap<>();
		MindMapNode memberNode = null;

		DependencyScope interval = member.getScope();
		Iterator<TreeItem2> biter = interval.getBindings().iterator();

		while(biter.hasNext()) {
			TreeItem2 binding = biter.next();
			Object owner = binding.getName();

			if(owner == member.getMember() && binding.getDate() == member.getPort()) {
				Card valAtt = binding.getKind();

				// Compares exact classes, so subclasses of these three types fall through to the
				// grouping below.
				if(valAtt.getClass() == ResolvedStyle.class) {
					continue;
				}

				if(valAtt.getClass() == PortfolioModel.class ||
						valAtt.getClass() == WrappedEntry.class) {

					if(member.getNode() != valAtt.getRank()) {
						continue;
					}
					valueAttributes.add(valAtt);
					continue;
				}

				// Bindings are grouped by their details object; a group whose key matches no tag
				// in the map's tags is never added.
				List<TreeItem2> bl = valueCases.get(binding.getDetails());

				if(bl == null) {
					bl = new ArrayList<>();
					valueCases.put(binding.getDetails(), bl);
				}
				bl.add(binding);
			}
		}

		memberNode = member.getMember();

		//Add the grouped bindings in the order of the map's tags.
		List<AssetNode> tags = memberNode.map.getTags();
		Iterator<AssetNode> titer = tags.iterator();

		// A tag with no group passes null, which addValueChildren ignores.
		while(titer.hasNext()) {
			AssetNode nsi = titer.next();
			List<TreeItem2> lnb = valueCases.get(nsi);
			addValueChildren(member, lnb);
		}

		//One link node per distinct key.
		Set<Object> claimStates = new HashSet<>();
		biter = interval.getBindings().iterator();
		while(biter.hasNext()) {
			TreeItem2 binding = biter.next();
			Object owner = binding.getName();

			if(owner == member.getMember() && binding.getDate() == member.getPort()) {
				Card valAtt = binding.getKind();

				if(valAtt instanceof ResolvedStyle) {
					// Set.add returns false for a colour already seen, so only the first binding
					// of each colour gets a node; colours c1, c2, c1 give two link nodes.
					if(claimStates.add(((ResolvedStyle) valAtt).getColor())) {
						LinkBinding lnb = new LinkBinding(member, binding);
						add(new LazyChildNode(lnb, attribute));
					}
				}
			}
		}

		Iterator<Card> viter = valueAttributes.iterator();

		while(viter.hasNext()) {
			Card va = viter.next();

			DefinitionLink fl = new DefinitionLink(member, va);
			add(new LazyChildNode(fl, attribute));
		}
	}

   /**
    * One binding becomes a single SlotBinding. With more, only the first binding of each kind
    * state is kept, and kept bindings whose kind is a PricingResult come before the rest, each
    * group in list order.
    */
   private void addValueChildren(ScopedMember member, List<TreeItem2> list) {
      if(list == null || list.size() == 0)
         return;
      if(list.size() == 1) {
         SlotBinding lnb = new SlotBinding(member, list.get(0));
         add(new LazyChildNode(lnb, attribute));
         return;
      }

      Iterator<TreeItem2> iter = null;
      Set<Object> claimStates = new HashSet<>();

      List<TreeItem2> entities = new ArrayList<>();
      List<TreeItem2> values = new ArrayList<>();

      Iterator<TreeItem2> biter = list.iterator();

      //Keep the first binding of each state; entities are added before the other values.
      while(biter.hasNext()) {
         TreeItem2 binding = biter.next();

         if(!claimStates.add(binding.getKind().getState()))
            continue;

         if(binding.getKind() instanceof PricingResult) {
            entities.add(binding);
         } else {
            values.add(binding);
         }
      }

      // Example: kinds with states s1 (PricingResult), s2 (other), s1 (other), s3 (PricingResult)
      // add children for s1, s3, then s2.
      iter = entities.iterator();

      while(iter.hasNext()) {
         TreeItem2 binding = iter.next();
         LazyChildNode lcn = new LazyChildNode(new SlotBinding(member, binding), attribute);
         add(lcn);
      }

      iter = values.iterator();

      while(iter.hasNext()) {
         TreeItem2 binding = iter.next();
         LazyChildNode lcn = new LazyChildNode(new SlotBinding(member, binding), attribute);
         add(lcn);
      }
   }

   /** Undoes the XOR mask of an embedded string. */
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();

      for(int i = 0; i < chars.length; i++) {
         // Each char is XORed with 88 combined with the key for its position, which repeats every
         // seven chars; applying the same XOR again gives back the input.
         chars[i] = (char) (chars[i] ^ (88 ^ maskAt(i)));
      }

      return new String(chars).intern();
   }

   private static int maskAt(int i) {
      switch(i % 7) {
         case 0: return 75;
         case 1: return 20;
         case 2: return 75;
         case 3: return 55;
         case 4: return 113;
         case 5: return 99;
         default: return 39;
      }
   }

}
