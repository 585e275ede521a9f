package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// SQL-режим выгрузки состояния в базу
public class ReportExporter4
{
    private final DocumentViewer context;
    private final Topic report;
    private final String safeName;
    private static final String[] strings;

    // Decodes the string table
    static
    {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 4;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true)
            {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    switch (index % 7)
                    {
                        case 0:
                            mask = 13;
                            break;
                        case 1:
                            mask = 26;
                            break;
                        case 2:
                            mask = 64;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 118;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 14;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode)
                {
                    case 0:
                        decoded[count++] = value;
                        pos += chunkLength;
                        if (pos < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        pos += chunkLength;
                        if (pos < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u001a';
                        pos = -1;
                        break;
                }
                key = 92;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    public ReportExporter4(DocumentViewer context, Topic report)
    {
        this.context = context;
        this.report = report;
        this.safeName = sanitizeName(report);
    }

    private String sanitizeName(Topic report)
    {
        int mode = ParamBatch.modeCheck();
        StringBuilder builder = new StringBuilder();
        char[] chars = report.getName().toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length)
        {
            char ch = chars[index];
            if (Character.isLetterOrDigit(ch))
            {
                builder.append(ch);
                if (mode != 0)
                {
                    builder.append('_');
                }
            }
            else
            {
                builder.append('_');
            }
            ++index;
            if (mode != 0)
            {
                break;
            }
        }
        return builder.toString();
    }

    public void export(DatabaseSession connection, List<TreeNode5> tabs, List<Section> tags,
            GraphicsConfiguration gc)
    {
        if (tabs == null || tabs.size() == 0)
        {
            tabs = context.getPlugins().getNodes();
        }
        if (tags == null || tags.size() == 0)
        {
            tags = new ArrayList<Section>();
            tags.add(null);
            tags.addAll(context.getSearch().getTags());
        }
        boolean rollbackNeeded = false;
        try
        {
            if (connection == null)
            {
                connection = openConnection(context, report.toString(), gc);
            }
            if (connection == null)
            {
                return;
            }
            DebugLogFile.beginSection();
            connection.setAutoCommit(false);
            rollbackNeeded = true;
            exportTables(connection, tabs, tags);
            DebugLog.log(strings[16]);
            connection.commit();
            rollbackNeeded = false;
        }
        catch (SQLException t)
        {
            DbUtil.logSqlError(t);
        }
        catch (Exception t)
        {
            DebugLog.logException(t);
            MessageDialogs.showErrorMessageInOwner(context, strings[19], t.getMessage());
        }
        DebugLogFile.endSection();
        try
        {
            if (rollbackNeeded)
            {
                connection.rollback();
            }
            connection.close();
        }
        catch (Exception t)
        {
        }
    }

    private void exportTables(DatabaseSession connection, List<TreeNode5> tabs, List<Section> tags)
            throws SQLException
    {
        int mode = ParamBatch.getMode();
        Statement statement = connection.createStatement();
        DbUtil.executeSql(connection, statement, strings[8]);
        DbUtil.executeSql(connection, statement, strings[10]);
        for (TreeNode4 item : report.getItems())
        {
            if (item.getClass() == TopicNode.class || item.getClass() == NodeLink.class)
            {
                exportTableRows(connection, tabs, tags, item.getBlock());
            }
            if (mode == 0)
            {
                break;
            }
        }
    }

    private void exportTableRows(DatabaseSession connection, List<TreeNode5> tabs, List<Section> tags,
            TreeNode4 block)
            throws SQLException
    {
        int mode = ParamBatch.modeCheck();
        for (TreeNode5 category : tabs)
        {
            exportRecord(connection, (RuleEvaluator) context.lookupResult(report, category), tags, block);
            if (mode != 0)
            {
                break;
            }
        }
    }

    private void exportRecord(DatabaseSession connection, RuleEvaluator row, List<Section> tags,
            TreeNode4 block)
            throws SQLException
    {
        exportRecordRows(connection, row, block, tags);
        int mode = ParamBatch.getMode();
        for (TreeNode4 child : block.getChildren())
        {
            if (child.getClass() == TopicNode.class || child.getClass() == NodeLink.class)
            {
                exportRecord(connection, row, tags, child.getBlock());
            }
            if (mode == 0)
            {
                break;
            }
        }
    }

    private void exportRecordRows(DatabaseSession connection, RuleEvaluator row, TreeNode4 line,
            List<Section> tags)
            throws SQLException
    {
        ParamBatch valueBatch = new ParamBatch(connection, strings[3]);
        TreeNode5 member = row.getKey();
        int mode = ParamBatch.getMode();
        LineEntries lineEntries = row.fetchRecord(line);
        valueBatch.setTruncatedString(strings[12], safeName);
        valueBatch.setTruncatedString(strings[11], line.getText());
        valueBatch.setTruncatedString(strings[14], member.getName());
        Iterator<Section> tagIterator = tags.iterator();
        while (true)
        {
            if (tagIterator.hasNext())
            {
                Section group = tagIterator.next();
                if (mode == 0)
                {
                    break;
                }
                if (Section.isAbsent(group) && mode != 0)
                {
                    continue;
                }
                valueBatch.setTruncatedString(strings[20], group.getName());
                String value;
                if (line.getClass() == TopicNode.class || line.getClass() == NodeLink.class)
                {
                    TopicNode name = line.getBlock();
                    if (name.isExpandable())
                    {
                        double weight = name.computeWeight(row.getKey(), group);
                        if (weight < 0)
                        {
                            value = "";
                            if (mode == 0)
                            {
                                value = DocumentWriter3.formatNumber(weight);
                            }
                        }
                        else
                        {
                            value = DocumentWriter3.formatNumber(weight);
                        }
                        if (mode == 0)
                        {
                            value = context.getContext().describe(row.getKey(), group, name).toText();
                        }
                    }
                    else
                    {
                        value = context.getContext().describe(row.getKey(), group, name).toText();
                    }
                    if (mode == 0)
                    {
                        value = line.findStyle(row, group).toText();
                    }
                }
                else
                {
                    value = line.findStyle(row, group).toText();
                }
                valueBatch.setTruncatedString(strings[6], value);
                String style = (lineEntries == null ? null : lineEntries.lineFor(group));
                valueBatch.setTruncatedString(strings[7], style);
                valueBatch.addBatchAlways();
                if (mode != 0)
                {
                    continue;
                }
            }
            valueBatch.executeBatch();
            break;
        }
        ParamBatch flagBatch = new ParamBatch(connection, strings[17]);
        flagBatch.setTruncatedString(strings[9], safeName);
        flagBatch.setTruncatedString(strings[18], line.getText());
        flagBatch.setTruncatedString(strings[4], member.getName());
        flagBatch.setTruncatedString(strings[1], strings[13]);
        SelectionState2 resolver = member.getResolver();
        Answer answer = resolver.resolve(line);
        flags:
        {
            if (answer == Answer.NO)
            {
                flagBatch.setTruncatedString(strings[0], strings[2]);
                if (mode != 0)
                {
                    break flags;
                }
            }
            if (row.isApplicable(line))
            {
                flagBatch.setTruncatedString(strings[15], "");
                if (mode != 0)
                {
                    break flags;
                }
            }
            flagBatch.setTruncatedString(strings[15], strings[5]);
        }
        flagBatch.addBatch();
    }

    private static DatabaseSession openConnection(DocumentViewer viewer, String report,
            GraphicsConfiguration gc)
    {
        ConnectionHolder holder;
        try
        {
            holder
                    = ConnectionDialog.showDialog(new ConnectionHolder(), report, gc);
        }
        catch (ActionException e)
        {
            return null;
        }
        if (holder == null)
        {
            return null;
        }
        DatabaseSession lookup = holder.lookup();
        if (lookup != null)
        {
            lookup.setLabel(viewer.getName2());
        }
        return lookup;
    }
}
