package app.tree;

public class NodeLoader2 {
    private static final String[] keys;

    static {
        String[] names = new String[17 + 1];
        int idx = 0;
        int xor = 104;
        String encoded = "";
        int len = "".length();
        int step = 5;
        int i = -1;
        boolean secondPart = false;
        while (true) {
            i++;
            String part = encoded.substring(i, i + step);
            char[] bytes = part.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                bytes[j] ^= (xor ^ mask);
            }
            names[idx++] = new String(bytes).intern();
            if ((i += step) < len) {
                // 다음 조각의 길이는 인코딩된 문자열 안에 들어 있습니다.
                step = encoded.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            // 두 번째 인코딩 문자열로 전환합니다.
            encoded = "";
            len = "".length();
            step = 6;
            i = -1;
            xor = 39;
            secondPart = true;
        }
        keys = names;
    }

    // 주어진 노드(Node)의 하위 요소들로 Item을 만들어 트리 구조에 연결하는 역할
    // 각 요소의 속성에 따라 생성된 Item의 삽입 위치(형제 앞/뒤, 자식, 기본 카탈로그)를 결정
    public static void attachChildren(Node node) {
        int[] flags = AbstractTreeView.getFlags();
        for (Node child : node.getElementsByNames(keys[15])) {
            Item newNode = buildNode(child);
            if (newNode == null && flags == null) {
                continue;
            }
            // 지정된 Item이 있으면 그 바로 뒤에 삽입합니다.
            Item beforeNode = findNodeByAttribute(child, keys[7]);
            if (beforeNode != null) {
                Item parent = beforeNode.getParent();
                parent.addChild(parent.getChildren().indexOf(beforeNode) + 1, newNode);
                if (flags == null) {
                    continue;
                }
            }
            // 지정된 Item이 있으면 그 자식으로 추가합니다.
            Item parentNode = findNodeByAttribute(child, keys[4]);
            if (parentNode != null) {
                parentNode.addChild(-1, newNode);
                if (flags == null) {
                    continue;
                }
            }
            // 지정된 Item이 있으면 그 바로 앞에 삽입합니다.
            Item afterNode = findNodeByAttribute(child, keys[5]);
            if (afterNode != null) {
                Item parent = afterNode.getParent();
                parent.addChild(parent.getChildren().indexOf(afterNode), newNode);
                if (flags == null) {
                    continue;
                }
            }
            // 위치가 지정되지 않으면 기본 카탈로그에 추가합니다.
            DiagramRegistry.getDefaultCatalog().add(newNode);
            if (flags != null) {
                break;
            }
        }
    }

    // 주어진 노드(Node)를 기반으로 트리 아이템(Item)을 생성합니다.
    // 노드의 속성(attribute) 정보를 읽어 Item의 이름, 중요도, 세부 정보 등을 설정하고, 자식 노드도 재귀적으로 생성하여 부모-자식 관계를 연결
    // 처리 중 예외가 발생하면 그때까지 만들어진 Item을 반환합니다.
    private static Item buildNode(Node node) {
        int[] flags = AbstractTreeView.getFlags();
        Item item = null;
        try {
            // 1. 이름 속성이 비어 있으면 생성하지 않습니다.
            String name = node.getAttr(keys[11]);
            if (StringUtils.isBlank(name)) {
                return null;
            }
            item = new Item(name);
            item.setNodeName(node.getNodeName());
            // 2. 해당 속성이 있으면 Importance로 결정합니다.
            if (node.hasAttr(keys[13])) {
                item.setImportance(Importance.fromOrdinal(node.getIntAttr(keys[17], Importance.IMPORTANT.ordinal())));
            }

            // 3. 해당 속성이 있으면 Criterion의 name에 설정합니다.
            if (node.hasAttr(keys[10])) {
                Criterion details = getOrCreateDetails(item);
                String[] names = node.getAttr(keys[6]).split(keys[14]);

                for (String s : names) {
                    details.setName(s.trim());
                }
            }

            // 4. 해당 속성이 있으면 Criterion의 description에 추가합니다.
            if (node.hasAttr(keys[1])) {
                Criterion details = getOrCreateDetails(item);
                String[] descriptions = node.getAttr(keys[0]).split(keys[8]);

                for (String s : descriptions) {
                    details.setDescription(s.trim());
                }
            }

            // 5. 해당 속성이 있으면 Criterion의 label에 추가합니다.
            if (node.hasAttr(keys[9])) {
                Criterion details = getOrCreateDetails(item);
                String[] labels = node.getAttr(keys[16]).split(keys[8]);

                for (String s : labels) {
                    details.setLabel(s.trim());
                }
            }

            // 6. 해당 속성이 있으면 Criterion의 comment에 추가합니다.
            if (node.hasAttr(keys[12])) {
                Criterion details = getOrCreateDetails(item);
                String[] comments = node.getAttr(keys[3]).split(keys[8]);

                for (String s : comments) {
                    details.setComment(s.trim());
                }
            }

            // 7. 자식 노드 처리: 하위 요소들을 재귀적으로 처리
            for (Node childNode : node.getElementsByName(keys[2])) {
                Item childItem = buildNode(childNode);
                if (childItem != null) {
                    DiagramRegistry.getDefaultCatalog().attach(item, childItem);
                }
                if (flags != null) {
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
        return item;
    }

    private static Criterion getOrCreateDetails(Item entry) {
        Criterion details = entry.getDetails();
        if (details == null) {
            details = new MemberFilter();
            entry.setDetails(details);
        }
        return details;
    }

    private static Item findNodeByAttribute(Node xmlNode, String attrName) {
        String name = xmlNode.getAttr(attrName);
        if (StringUtils.isBlank(name)) {
            return null;
        }
        Item item = Lookup.resolveItem(name);
        return item;
    }
}
