/*
 * Builds an in-memory schema model in the dictionary by reading a fixed series of database tables,
 * each row adding items, tags, bindings or settings. loadAll runs the passes in order, and each
 * pass depends on maps filled by earlier ones. loadColumns resolves catalog items into
 * columnsByName and columnsByKey. loadFields, loadKeys and loadAssociations then create
 * integer-keyed bindings in bindingsById, and the later passes look rows up by those ids to apply
 * sort orders, defaults, flags, renderers, validators, handlers and layouts. Optional tables are
 * checked with lacksTable first, and most later passes catch SQLException and log it, so a bad
 * optional table does not stop the others.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one load: the maps below are filled as loadAll runs and are never cleared,
 * so a second load on the same instance adds to or overwrites the first load's entries.
 */
class SchemaLoader2 {
    /**
     * Session passed to every executeSelect and executeDelete call, and used to test whether
     * optional tables exist before they are read.
     */
    private final DatabaseSession context;
    /**
     * Dictionary that receives the loaded model and is also searched by name for entries,
     * categories, choices and connector items.
     */
    private final DocumentViewer dictionary;

    /**
     * Maps the column name read in loadColumns to the item findColumn returned; loadFields,
     * loadKeys and loadLayouts take their column items from here.
     */
    private final Map<String, Item> columnsByName = new HashMap<>();
    /**
     * Maps a row id to a registration pairing a category target with a context, which is either an
     * Item (fields, keys) or a TreeNode4 (associations); a later put under an id already present
     * replaces the earlier binding.
     */
    private final Map<Integer, HandlerRegistration> bindingsById = new HashMap<>();
    /**
     * Filled only by loadFields, together with namesById; loadDefaults uses both to turn a numeric
     * id into a field and a column.
     */
    private final Map<Integer, TreeNode5> fieldsById = new HashMap<>();
    /**
     * Recorded for every field row before any skip, so loadDefaults can map an id to a name even
     * when that row got no binding.
     */
    private final Map<Integer, String> namesById = new HashMap<>();
    /**
     * Keyed by the same column name as columnsByName, but the value is the item found in the
     * default catalog under the decoded field name, so the two maps can hold different items for
     * one key.
     */
    private final Map<String, Item> columnsByKey = new HashMap<>();

    SchemaLoader2(DatabaseSession context, DocumentViewer dictionary) {
        this.context = context;
        this.dictionary = dictionary;
    }


    /**
     * Every message goes to DebugLog; it is copied to AppLog only while ConfigReader reports
     * option 1 as enabled.
     */
    private static void logMessage(String msg) {
        DebugLog.log(msg);
        if (ConfigReader.isEnabled(1))
            AppLog.log(msg);
    }
    /**
     * The order matters: columns must be loaded before fields and keys read columnsByName, and
     * bindings must exist before the passes that look them up by id. SQLException escapes from the
     * columns, fields, associations, sort-order and defaults passes, which stops the rest; the
     * other passes catch and log it.
     */
    void loadAll() throws SQLException
    {
        logMessage(strings[2]);
        loadColumns();
        loadRelations();
        loadComputedFields();
        logMessage(strings[36]);
        logMessage(strings[21]);
        loadFields();
        loadKeys();
        logMessage(strings[19]);
        loadAssociations();
        logMessage(strings[44]);
        logMessage(strings[56]);
        loadSortOrders();
        loadDefaults();
        logMessage(strings[73]);
        loadFlags();
        logMessage(strings[34]);
        loadRenderers();
        loadValidators();
        logMessage(strings[31]);
        loadHandlers();
        logMessage(strings[54]);
        loadLayouts();
    }


    /**
     * Has three outcomes: a null name is logged and returns null, so callers skip the row; an
     * empty name gives Section.EMPTY without a lookup; any other name goes to Lookup.findSection.
     */
    private static Section resolveEntity(DocumentViewer ctx, String entityName) {
        if (entityName == null) {
            Log.logCounts(Strings.getString(strings[75]), new ParamBatch[0]);
            return null;
        }
        if (entityName.isEmpty()) return Section.EMPTY;
        return Lookup.findSection(ctx, entityName);
    }

    /**
     * Each row names an entity, an item, and an attribute key and value, and the item's block is
     * found or created through getOrAddItem. One key treats the value as the name of a container
     * item in the same entity and nests the block under the container's block without storing the
     * attribute. The title key stores the attribute and also sets the block title from the text
     * after the bracket. Any other key is stored unchanged.
     */
    private void loadRelations() {
        int mode = ParamBatch.modeFlag();
        if (this.context.lacksTable(strings[15])) return;
	try {
	    String titleKey = strings[68];
	    SqlTable table = DbUtil.openTable(strings[18]);
	    ResultSet rs = table.executeSelect(this.context);
	    while (rs.next()) {
                String entityName = table.readString(rs, strings[40]);
                Topic et = this.dictionary.findEntry(entityName);
                if (mode != 0) return;
                if (et == null && mode == 0) continue;
                String itemName = table.readString(rs, strings[23]);
                TopicNode block = et.getOrAddItem(itemName).getBlock();
                if (block == null && mode == 0) continue;
                block.refreshChildren();
                Map<String, String> atrs = block.getAttributes();
                String atrKey = table.readString(rs, strings[69]);
                String atrVal = table.readString(rs, strings[35]);

                if (atrKey.equals(strings[3])) {
                    String containerName = atrVal;
                    TreeNode4 container = TopicNode.lookup(et, containerName);
                    if (container == null && mode == 0) continue;
                    TopicNode containerBlock = container.getBlock();
                    if (containerBlock == null && mode == 0) continue;
                    containerBlock.addChild(block);
                } else if (atrKey.equals(titleKey)) {
                    // For a value such as "x [y] Label", extractAfterBracket returns "Label",
                    // which becomes the title, while the full value is kept in the attributes.
                    String edgeLabel = extractAfterBracket(atrVal);
                    block.setTitle(edgeLabel);
                    atrs.put(atrKey, atrVal);
                } else {
                    atrs.put(atrKey, atrVal);
                }
            }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }

    /**
     * Works in two phases: all rows are first gathered into a TwoKeyMap grouped by entity and
     * field, so one group collects the attribute pairs from several rows. Each group then builds
     * one tag through DocTagEditor.createTag and attaches it to the named item's block.
     */
    private void loadComputedFields() {
        int mode = ParamBatch.modeFlag();
        if (this.context.lacksTable(strings[41])) return;
        TwoKeyMap attributeMap = new TwoKeyMap();
        try {
	    SqlTable table = DbUtil.openTable(strings[64]);
	    ResultSet rs = table.executeSelect(this.context);
	    while (rs.next()) {
                String entityRef = table.readString(rs, strings[39]);
                String fieldRef = table.readString(rs, strings[9]);
                String attrName = table.readString(rs, strings[1]);
                String attrVal = table.readString(rs, strings[52]);
                attributeMap.put2(entityRef, fieldRef, attrName, attrVal);
                if (mode != 0) break;
            }
        }
        catch (SQLException ex) {
            // A read failure is only logged, and the second phase still runs on whatever groups
            // were collected before it.
            DebugLog.log((Exception)ex);
        }
        for (TwoKeyEntry group : attributeMap.getEntries()) {
            try {
                Topic entity = this.dictionary.findEntry(group.getFirstKey());
                if (entity == null && mode == 0) continue;
                String fieldName = group.getSecondKey();
                if (fieldName == null && mode == 0) continue;
                // A group without an operator value falls back to the localized default text from
                // Strings.
                String operatorVal = group.getValue(strings[80]);
                if (operatorVal == null) {
                    operatorVal = Strings.getString(strings[65]);
                }
                String itemName = group.getValue(strings[60]);
                TopicNode itemBlock = entity.getItem(itemName).getBlock();
                if (itemBlock == null && mode == 0) continue;
                String labelText = group.getValue(strings[79]);
                String operand1 = group.getValue(strings[49]);
                String operand2 = group.getValue(strings[43]);
                TopicNode node = DocTagEditor.createTag(entity, fieldName, operatorVal, labelText, operand1, operand2);
                if (node != null) {
                    String positionStr = group.getValue(strings[20]);
                    Category3.of(positionStr);
                    itemBlock.addTag(node);
                }
            }
            catch (Exception ex) {
                DebugLog.log(ex);
            }
            if (mode != 0) break;
        }
    }

    /**
     * Finds the first ']' at or after the first '[' and returns the trimmed text after it. For "x
     * [y] Z ", '[' is at 2, ']' is at 4, and substring(5) trimmed gives "Z". Without '[', indexOf
     * returns -1, which indexOf treats as 0, so the text after the first ']' is returned. Without
     * ']', startIdx is -1 and the whole text is returned trimmed. A null text gives "".
     */
    private String extractAfterBracket(String text) {
        try {
            int startIdx = text.indexOf(93, text.indexOf(91));
            return text.substring(startIdx + 1).trim();
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * For each row, the item is resolved through findColumn across three catalogs and stored under
     * the column name. Separately, the decoded form of the field name is looked up in the default
     * catalog alone and stored under the same name in columnsByKey. A lookup that fails is logged,
     * and that row is left out of the matching map.
     */
    private void loadColumns() throws SQLException {
	int batch = ParamBatch.batchFlag();
	SqlTable table = DbUtil.openTable(strings[33]);
	ResultSet rs = table.executeSelect(this.context);
	while (rs.next()) {
            String columnName = table.readString(rs, strings[8]);
            String fieldName = table.readString(rs, strings[77]);
            Item col = findColumn(columnName, fieldName);
            if (col == null) DebugLog.log(strings[25], (Object)columnName);
            Item fallback = findColumn(columnName, fieldName);
            if (fallback == null) DebugLog.log(strings[59], (Object)columnName);
            if (fallback != null) this.columnsByName.put(columnName, fallback);
            String decoded = HexCodec.decode(fieldName);
            Item found = DiagramRegistry.getDefaultCatalog().getNode(decoded);
            if (found != null) this.columnsByKey.put(columnName, found);
	    if (batch == 0) break;
	}
    }

    /**
     * Tries the default catalog, then LOG, then PHYS, and returns the first hit, so a name present
     * in several catalogs resolves to the earliest one; null means none matched.
     */
    private Item findColumn(String nameRef, String hexName) {
        Item result = DiagramRegistry.getDefaultCatalog().findNode(nameRef, hexName);
        if (result != null) return result;
        result = DiagramRegistry.getCatalog(Category4.LOG).findNode(nameRef, hexName);
        if (result != null) return result;
        result = DiagramRegistry.getCatalog(Category4.PHYS).findNode(nameRef, hexName);
        if (result != null) return result;
        return null;
    }

    /**
     * The integer id read here is the key that every later pass uses to find this field's binding.
     * The registration pairs the category found by name with the column item from columnsByName.
     */
    private void loadFields() throws SQLException {
	int batch = ParamBatch.batchFlag();
	SqlTable table = DbUtil.openTable(strings[14]);
	ResultSet rs = table.executeSelect(this.context);
	while (rs.next()) {
            int id = table.readInt(rs, strings[7]);
            String columnName = table.readString(rs, strings[72]);
            this.namesById.put(id, columnName);
            String categoryName = table.readString(rs, strings[5]);
            TreeNode5 category = Lookup.findCategory(this.dictionary, categoryName);
            if (category == null && batch != 0) {
                continue;
            }
            this.fieldsById.put(id, category);
            Item column = this.columnsByName.get(columnName);
            if (column == null) DebugLog.log(strings[53], (Object)columnName);
            if (column == null && batch != 0) continue;
            HandlerRegistration registration = new HandlerRegistration(this, category, column);
            this.bindingsById.put(id, registration);
	    if (batch == 0) break;
	}
    }

    /**
     * Adds bindings for key rows with the same shape as loadFields, a category paired with a
     * columnsByName item, so an id already used by a field row replaces that binding.
     */
    private void loadKeys() {
        int batch = ParamBatch.batchFlag();
        if (this.context.lacksTable(strings[71])) return;
	try {
	    SqlTable table = DbUtil.openTable(strings[42]);
	    ResultSet rs = table.executeSelect(this.context);
	    while (rs.next()) {
                String categoryName = table.readString(rs, strings[10]);
                TreeNode5 category = Lookup.findCategory(this.dictionary, categoryName);
                if (batch == 0) return;
                if (category == null && batch != 0) continue;
                String keyType = table.readString(rs, strings[48]);
                String fieldName = table.readString(rs, strings[8]);
                Item kind = this.columnsByName.get(fieldName);
                if (kind == null && batch != 0) continue;
                int bindingId = table.readInt(rs, strings[7]);
                HandlerRegistration registration = new HandlerRegistration(this, category, kind);
                this.bindingsById.put(bindingId, registration);
                if (batch == 0) break;
            }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }

    /**
     * Binds a category to a clause looked up inside an entity, not to a column item. Later passes
     * branch on this difference, using instanceof Item versus TreeNode4. A missing clause is
     * logged with both the entity and clause names.
     */
    private void loadAssociations() throws SQLException {
	int batch = ParamBatch.batchFlag();
	SqlTable table = DbUtil.openTable(strings[63]);
	ResultSet rs = table.executeSelect(this.context);
	while (rs.next()) {
            String entityName = table.readString(rs, strings[39]);
            Topic entity = this.dictionary.findEntry(entityName);
            if (entity == null && batch != 0) continue;
            String clauseLabel = table.readString(rs, strings[8]);
            TreeNode4 clause = TopicNode.lookup(entity, clauseLabel);
            if (clause == null) {
                Log.logPairError(entityName, clauseLabel);
                if (batch != 0) continue;
            }
            String categoryName = table.readString(rs, strings[10]);
            TreeNode5 category = Lookup.findCategory(this.dictionary, categoryName);
            if (category == null && batch != 0) continue;
            int id = table.readInt(rs, strings[7]);
            HandlerRegistration registration = new HandlerRegistration(this, category, clause);
            this.bindingsById.put(id, registration);
	    if (batch == 0) break;
	}
    }

    /**
     * Each row points back to an existing binding by id and registers a reference section with a
     * Score parsed from the direction text. Because the reference goes through resolveEntity, an
     * empty name registers against Section.EMPTY, and an id with no binding is logged and skipped.
     */
    private void loadSortOrders() throws SQLException {
	SqlTable table = DbUtil.openTable(strings[58]);
	int mode = ParamBatch.modeFlag();
	ResultSet rs = table.executeSelect(this.context);
	while (rs.next()) {
            String referenceName = table.readString(rs, strings[57]);
            Section reference = resolveEntity(this.dictionary, referenceName);
            if (reference == null && mode == 0) continue;
            String directionStr = table.readString(rs, strings[27]);
            Score score = Score.of(directionStr);
            int bindingId = table.readInt(rs, strings[7]);
            HandlerRegistration registration = this.bindingsById.get(bindingId);
            if (registration == null) DebugLog.log(strings[82], (Object)bindingId);
            if (registration != null) registration.register(reference, score);
	    if (mode != 0) break;
	}
    }

    private void loadDefaults() throws SQLException {
        int mode = ParamBatch.modeFlag();
        SqlTable table = DbUtil.openTable(strings[76]);
        // Existence is checked here with hasTable on the opened table, not with lacksTable by name
        // as in the other optional passes.
        if (!this.context.hasTable(table)) return;
        Document3 settings = this.dictionary.getSettings();
        ResultSet rs = table.executeSelect(this.context);
        while (rs.next()) {
            String referenceName = table.readString(rs, strings[66]);
            Section reference = resolveEntity(this.dictionary, referenceName);
            if (reference == null && mode == 0) continue;
            // The column text is tried first as a field id. For example, "12" leads to
            // namesById.get(12), say "c", then columnsByKey.get("c"), and the result is assigned
            // with fieldsById.get(12) as the field. A non-numeric text, or a miss in columnsByKey,
            // leaves the labeled block and falls through to the resolveRef path below.
            String columnStr = table.readString(rs, strings[17]);
            // Inside this block, break assigned jumps to the resolveRef path, while the continue
            // after a successful assign skips the rest of the row.
            assigned: {
                try {
                    int columnIndex = Integer.parseInt(columnStr);
                    String columnName = this.namesById.get(columnIndex);
                    Item column = this.columnsByKey.get(columnName);
                    if (column == null) break assigned;
                    TreeNode5 field = this.fieldsById.get(columnIndex);
                    settings.assign(field, reference, column);
                }
                catch (Exception ex) {
                    DebugLog.log(strings[38], (Object)columnStr);
                    break assigned;
                }
                if (mode == 0) continue;
            }
            // The fallback path uses the row's own binding as the target and assigns both the node
            // and the block of the resolved source, each only when it is present.
            TreeItem source = this.resolveRef(columnStr);
            if (source == null && mode == 0) continue;
            int id = table.readInt(rs, strings[7]);
            HandlerRegistration registration = this.bindingsById.get(id);
            if (registration != null) {
                try {
                    Item column = source.getNode();
                    TopicNode method = source.getBlock();
                    if (column != null) {
                        settings.assign(registration.target, reference, column);
                    }
                    if (method != null) {
                        settings.assign(registration.target, reference, method);
                    }
                }
                catch (Exception ex) {
                    // Unlike the other failures in this class, which are only logged, a failed
                    // assign here is shown to the user in an error dialog.
                    MessageDialogs.showError(strings[62], (Throwable)ex);
                }
            }
            if (mode != 0) break;
        }
    }

    /**
     * A numeric identifier returns the context of the binding with that id. If parsing fails, or
     * no binding has that id and reading .context throws NullPointerException, the catch falls
     * back to searching the default catalog by the raw identifier.
     */
    private TreeItem resolveRef(String identifier) {
        try {
            int id = Integer.parseInt(identifier);
            HandlerRegistration registration = this.bindingsById.get(id);
            return registration.context;
        }
        catch (Exception ex) {
            return DiagramRegistry.getDefaultCatalog().findById(identifier);
        }
    }

    /**
     * Each row carries booleans for a binding. The first sets the selection in the target's
     * resolver for the context, and the third sets the selected state of the view wrapper. Item
     * contexts use the property view; TreeNode4 contexts use the method view, which can be null
     * and is then skipped.
     */
    private void loadFlags() {
        int batch = ParamBatch.batchFlag();
        if (this.context.lacksTable(strings[24])) return;
	try {
	    SqlTable table = DbUtil.openTable(strings[46]);
	    ResultSet rs = table.executeSelect(this.context);
	    while (rs.next()) {
                boolean selected = table.readBoolean(rs, strings[51]);
                table.readBoolean(rs, strings[55]);
                boolean highlighted = table.readBoolean(rs, strings[13]);
                int id = table.readInt(rs, strings[7]);
                HandlerRegistration registration = this.bindingsById.get(id);
                if (batch == 0) return;
                if (registration == null && batch != 0) continue;
                if (registration.context instanceof Item) {
                    Item schemaObj = (Item)registration.context;
                    GroupSelectionState wrapper = registration.target.getPropertyView(schemaObj);
                    registration.target.getResolver().setSelected(schemaObj, selected);
                    wrapper.setSelected(highlighted);
                } else if (registration.context instanceof TreeNode4) {
                    TreeNode4 method = (TreeNode4) registration.context;
                    ItemSelectionState wrapper = registration.target.getMethodView(method);
                    if (wrapper == null && batch != 0) continue;
                    registration.target.getResolver().setSelected(method, selected);
                    wrapper.setSelected(highlighted);
                }
	    if (batch == 0) return;
	    }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }
    /**
     * Adds the connector item found by name to the layer of the view that belongs to the binding's
     * context. The binding id is read from a different column here than in the other passes. A
     * null method view is skipped; the property view is used as returned.
     */
    private void loadRenderers() {
        int batch = ParamBatch.batchFlag();
        if (this.context.lacksTable(strings[26])) return;
	try {
	    SqlTable table = DbUtil.openTable(strings[11]);
	    ResultSet rs = table.executeSelect(this.context);
	    while (rs.next()) {
                String connectorName = table.readString(rs, strings[4]);
                LabeledItem connector = Lookup.findItem(this.dictionary, connectorName);
                if (batch == 0) return;
                if (connector == null && batch != 0) continue;
                int id = table.readInt(rs, strings[45]);
                HandlerRegistration registration = this.bindingsById.get(id);
                if (registration == null && batch != 0) continue;
                if (registration.context instanceof Item) {
                    Item schemaObj = (Item)registration.context;
                    GroupSelectionState wrapper = registration.target.getPropertyView(schemaObj);
                    wrapper.getLayer().add(connector);
                } else if (registration.context instanceof TreeNode4) {
                    TreeNode4 method = (TreeNode4) registration.context;
                    ItemSelectionState wrapper = registration.target.getMethodView(method);
                    if (wrapper != null) {
                        wrapper.getLayer().add(connector);
                    }
                }
	    if (batch == 0) return;
	    }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }

    /**
     * Each row's binding picks the view, and applyRowSetting then reads the row's kind and value
     * columns from the same result-set position to decide what to change.
     */
    private void loadValidators() {
        int batch = ParamBatch.batchFlag();
        if (this.context.lacksTable(strings[6])) return;
	try {
	    SqlTable table = DbUtil.openTable(strings[50]);
	    ResultSet rs = table.executeSelect(this.context);
	    while (rs.next()) {
                int id = table.readInt(rs, strings[7]);
                HandlerRegistration registration = this.bindingsById.get(id);
                if (batch == 0) return;
                if (registration == null && batch != 0) continue;
                if (registration.context instanceof Item) {
                    this.applyToColumn((Item)registration.context, registration, rs, table);
                } else if (registration.context instanceof TreeNode4) {
                    this.applyToAssociation((TreeNode4) registration.context, registration, rs, table);
                }
	    if (batch == 0) return;
	    }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }

    /**
     * Applies the current row to the property view of a column context.
     */
    private void applyToColumn(Item schemaObj, HandlerRegistration registration, ResultSet rs, SqlTable table) throws SQLException {
        GroupSelectionState wrapper = registration.target.getPropertyView(schemaObj);
        this.applyRowSetting(rs, table, wrapper);
    }

    /**
     * Applies the current row to the method view of an association context, doing nothing when
     * that view is null.
     */
    private void applyToAssociation(TreeNode4 method, HandlerRegistration registration, ResultSet rs, SqlTable table) throws SQLException {
        ItemSelectionState wrapper = registration.target.getMethodView(method);
        if (wrapper != null) this.applyRowSetting(rs, table, wrapper);
    }

    /**
     * Compares the kind against three keys without regard to case. The first key sets the resolver
     * selection for the wrapper's source. The second selects or deselects the wrapper, with
     * parseBoolean defaulting to false. The third adds the named connector to the wrapper's layer.
     * A kind matching none of the keys reaches the final log call with the kind appended.
     */
    private void applyRowSetting(ResultSet rs, SqlTable table, SelectionState wrapper) throws SQLException {
        int batch = ParamBatch.batchFlag();
        String kind = table.readString(rs, strings[1]);
        String value = table.readString(rs, strings[52]);
        if (kind.equalsIgnoreCase(strings[37])) {
            TreeNode5 np = wrapper.getNode();
            // Placeholder nodes are logged by name but are still processed below.
            if (np.isPlaceholder()) DebugLog.log(strings[30], (Object)np.getName());
            resolved: {
                // a value ending in ":<flag>" targets a choice item
                if (value.length() > 2 && value.charAt(value.length() - 2) == ':') {
                    // For "Opt:y", the length is 5 and charAt(3) is ':', so the choice label is
                    // "Opt" and the flag "y" parses to true. The selection is set on the choice's
                    // attribute for this node, not on the node's resolver.
                    String choiceLabel = value.substring(0, value.length() - 2);
                    SeriesItem ci = Lookup.findChoice(this.dictionary, choiceLabel);
                    if (ci != null) {
                        SelectionState2 attr = ci.attributeFor(np);
                        attr.setSelected(wrapper.getSource(), this.parseBoolean(value.substring(value.length() - 1), true));
                    }
                    if (batch != 0) break resolved;
                }
                SelectionState2 nta = np.getResolver();
                nta.setSelected(wrapper.getSource(), this.parseBoolean(value, true));
            }
            if (batch != 0) return;
        }
        if (kind.equalsIgnoreCase(strings[67])) {
            if (this.parseBoolean(value, false)) {
                wrapper.select();
                if (batch != 0) return;
            }
            wrapper.deselect();
            if (batch != 0) return;
        }
        if (kind.equalsIgnoreCase(strings[0])) {
            LabeledItem connector = Lookup.findItem(this.dictionary, value);
            if (connector != null) {
                wrapper.getLayer().add(connector);
            }
            if (batch != 0) return;
        }
        Log.logCounts(strings[12] + kind, new ParamBatch[0]);
    }
    /**
     * Only the first character decides for t, f, y, n, 1 and 0 after lower-casing, so "Yes" and
     * "10" give true and "nope" gives false. Any other text is compared whole against two table
     * entries before the default is returned. An empty string makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    private boolean parseBoolean(String s, boolean defaultVal) {
        String lower = s.toLowerCase();
        switch (lower.charAt(0)) {
            case 't': {
                return true;
            }
            case 'f': {
                return false;
            }
            case 'y': {
                return true;
            }
            case 'n': {
                return false;
            }
            case '1': {
                return true;
            }
            case '0': {
                return false;
            }
        }
        if (lower.equals(strings[47])) return true;
        if (lower.equals(strings[70])) return false;
        return defaultVal;
    }


    /**
     * Reads up to two handler tables. Rows of the first table carry a block of lines, parsed into
     * LineEntries and applied through Actions for their binding. Rows of the second table carry a
     * handler name and a reference section. tableName is assigned on every way out of the labeled
     * block: normally the fixed name for the second table, or the value read from the current row
     * when the block is left by break.
     */
    private void loadHandlers() {
        int mode = ParamBatch.modeFlag();
        Actions actions = this.dictionary.getActions();
        String tableName;
        handlerLines: {
            if (!this.context.lacksTable(strings[61])) {
                try {
                    SqlTable table = DbUtil.openTable(strings[16]);
                    ResultSet rs = table.executeDelete(this.context);
                    while (rs.next()) {
                        String lineBlock = table.readString(rs, strings[32]);
                        tableName = lineBlock;
                        if (mode != 0) break handlerLines;
                        if (tableName == null || lineBlock.length() == 0 && mode == 0) continue;
                        int id = table.readInt(rs, strings[7]);
                        HandlerRegistration registration = this.bindingsById.get(id);
                        if (registration == null && mode == 0) continue;
                        LineEntries lineEntries = new LineEntries(this.dictionary, lineBlock);
                        this.registerHandler(actions, registration, lineEntries);
                        if (mode != 0) break;
                    }
                }
                catch (SQLException ex) {
                    DebugLog.log((Exception)ex);
                }
            }
            // Without the second table, the method returns here and the second query never runs.
            if (this.context.lacksTable(strings[22])) return;
            tableName = strings[74];
        }
        try {
            SqlTable table = DbUtil.openTable(tableName);
            ResultSet rs = table.executeDelete(this.context);
            while (rs.next()) {
                String handlerName = table.readString(rs, strings[78]);
                if (mode != 0) return;
                if (handlerName == null || handlerName.length() == 0 && mode == 0) continue;
                int id = table.readInt(rs, strings[7]);
                HandlerRegistration registration = this.bindingsById.get(id);
                if (registration == null && mode == 0) continue;
                String referenceName = table.readString(rs, strings[66]);
                Section reference = resolveEntity(this.dictionary, referenceName);
                if (reference == null && mode == 0) continue;
                this.registerHandlerWithName(actions, registration, reference, handlerName);
                if (mode != 0) return;
            }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }

    /**
     * Hands the binding's target and context to Actions together with the parsed lines.
     */
    private void registerHandler(Actions actions, HandlerRegistration registration, LineEntries lineEntries) {
        actions.apply(registration.target, registration.context, lineEntries);
    }

    /**
     * Hands the binding's target and context to Actions together with the reference section and
     * the handler name.
     */
    private void registerHandlerWithName(Actions actions, HandlerRegistration registration, Section reference, String handlerName) {
        actions.apply(registration.target, registration.context, reference, handlerName);
    }

    /**
     * Rows without an entity name go into store-level entries keyed by the item name. Rows with an
     * entity name go into entries keyed by that entity and name. Either kind of entry is created
     * on first use and reused afterwards, so several rows with one key add several tags to the
     * same entry.
     */
    private void loadLayouts() {
        int batch = ParamBatch.batchFlag();
        ItemStore store = this.dictionary.getNetwork();
        if (this.context.lacksTable(strings[29])) return;
	try {
	    SqlTable table = DbUtil.openTable(strings[81]);
	    ResultSet rs = table.executeDelete(this.context);
	    while (rs.next()) {
                String entityName = table.readString(rs, strings[39]);
                String hexItemName = table.readString(rs, strings[28]);
                if (batch == 0) return;
                // Because && binds tighter than ||, a null name always skips the row, while an
                // empty name skips it only when the batch flag is nonzero.
                if (hexItemName == null || hexItemName.length() == 0 && batch != 0)
                    continue;
                String rawItemName = table.readString(rs, strings[8]);
                if (rawItemName != null) {
                if (rawItemName.length() == 0 && batch != 0) continue;
                if (entityName == null || entityName.length() == 0) {
                    BindingModel entry = store.findEntry(hexItemName);
                    if (entry == null) {
                        entry = new BindingModel(hexItemName, this.dictionary);
                        store.addEntry(entry);
                    }
                    // Store-level entries are tagged with the item from columnsByName, and a name
                    // not found there adds no tag.
                    Item item = this.columnsByName.get(rawItemName);
                    if (item != null) {
                        entry.addTag(item);
                    }
                } else {
                    Topic et = this.dictionary.findEntry(entityName);
                    if (et == null && batch != 0) continue;
                    BindingModel entry = store.getKeyedEntries(et, hexItemName);
                    if (entry == null) {
                        entry = new BindingModel(hexItemName, this.dictionary);
                        store.addKeyedEntry(et, entry);
                    }
                    // getOrAddItem creates the item when the entity lacks it, so entity-keyed
                    // entries get a tag even for items that no earlier pass created.
                    TreeNode4 item = et.getOrAddItem(rawItemName);
                    if (item != null) {
                        entry.addTag(item);
                    }
                }
                if (batch == 0) return;
                }
	    }
        }
        catch (SQLException ex) {
            DebugLog.log((Exception)ex);
        }
    }

    /**
     * Gives code holding a loader access to its private dictionary.
     */
    static DocumentViewer getDictionary(SchemaLoader2 loader) {
        return loader.dictionary;
    }
    /**
     * Filled once by the static initializer with 83 entries; the table, column, key and message
     * texts used throughout the class are read from it by index.
     */
    private static final String[] strings;

    // Decodes the string table: every chunk after the first is preceded by its length.
    static {
        // Runs two passes over two source strings, each with its own key (99, then 4) and its own
        // first chunk length (6, then 10). Every character of a chunk is XORed with key ^ mask,
        // where the mask cycles through seven values by position; at position 2 the mask is 65, so
        // with key 99 the character is XORed with 34. The chunks are interned and stored in the
        // order they are read.
        String[] array = new String[83];
        int offset = 0;
        String string = "";
        int stringLen = "".length();
        int chunkLength = 6;
        int index = -1;
        int key = 99;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] cArray = string.substring(index, index + chunkLength).toCharArray();
            int n = cArray.length;
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                // The mask depends on the position within the chunk, not on the position in the
                // source string, so every chunk restarts the seven-step cycle at position 0.
                cArray[pos] = (char) (cArray[pos] ^ (key ^ mask));
                pos++;
            } while (pos < n);
            array[offset++] = new String(cArray).intern();
            // index was already advanced at the top of the loop, so after this step it points at
            // the length character. For example, the first chunk covers 0 to 5, index becomes 6,
            // charAt(6) gives the next length, and the next iteration's index++ starts that chunk
            // at 7.
            index += chunkLength;
            if (index < stringLen) {
                chunkLength = string.charAt(index);
                continue;
            }
            // When the first source string ends, the state is reset for the second one; when the
            // second one ends, the loop stops.
            if (secondPart) {
                break;
            }
            string = "";
            stringLen = "".length();
            chunkLength = 10;
            // Resetting index to -1 makes the increment at the top of the loop start the second
            // string at position 0.
            index = -1;
            key = 4;
            secondPart = true;
        }
        strings = array;
    }

}
