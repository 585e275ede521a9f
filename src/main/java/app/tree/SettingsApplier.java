package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

// 从设置文件加载规则设置
// 主要处理：被屏蔽的项、条目移除、注册表名称及按主题的条目设置
public class SettingsApplier
{
    // 将指定节点下的各类设置应用到对应的注册表
    public static void applySettings( Node settingsNode )
    {
        if( settingsNode == null ) return;

        // 记录所有被屏蔽的项
        for( Node exclude : settingsNode.getElementsByName(
            keys[6] ) )
        {
            addBlockedKeys( exclude );
        }

        for( Node ignore : settingsNode.getElementsByName(
            keys[0] ) )
        {
            removeEntries( ignore );
        }

        for( Node showingLog : settingsNode.getElementsByName(
            keys[8] ) )
        {
            applyLogFilters( showingLog );
        }

        for( Node hiddenLog : settingsNode.getElementsByName(
            keys[7] ) )
        {
            applyLogFilters( hiddenLog );
        }

        // 按主题的设置
        for( Node weight : settingsNode.getElementsByName(
            keys[3] ) )
        {
            applyWeightOverrides( weight );
        }
    }

    // 从两类子标签中读取名称，分别从注册表移除或加入
    private static void applyLogFilters( Node filterNode )
    {
        if( filterNode == null ) return;

        SymbolRegistry registry = DiagramRegistry.getPrimaryProvider();
        for( Node shown : filterNode.getElementsByName(
            keys[2] ) )
        {
            registry.remove( shown.getAttr(
                "" ) );
        }
        for( Node hidden : filterNode.getElementsByName(
            keys[4] ) )
        {
            registry.addName( hidden.getAttr(
                "" ) );
        }
    }

    // 查找节点下的子标签，把能解析出的项加入屏蔽集合
    private static void addBlockedKeys( Node node )
    {
        if( node == null ) return;

        for( Node child : node.getElementsByName( keys[5] ) )
        {
            String name = child.getAttr( "" );
            Column item =
                name == null ? null : ItemRegistry.findItem( name );
            if( item != null ) blockedItems.add( item );
        }
    }

    // 按子标签中的值移除对应条目
    private static void removeEntries( Node node )
    {
        if( node == null ) return;

        for( Node ignored : node.getElementsByName(
            keys[5] ) )
        {
            AssetRegistry.remove(
                ignored.getAttr( "" ) );
        }
    }

    // 查找节点指定的主题，并移除子标签中列出的条目
    private static void applyWeightOverrides( Node node )
    {
        if( node == null ) return;

        String docName = node.getAttr( keys[1] );
        if( docName == null ) return;

        Topic item = Topic.findByName( docName );
        if( item == null ) return;

        for( Node weight : node.getElementsByName(
            keys[5] ) )
        {
            item.removeItemByKey(
                weight.getAttr( "" ) );
        }
    }

    // 判断项是否未被屏蔽
    public static boolean isAllowed( Column item )
    {
        return !blockedItems.contains( item );
    }

    public static void applySettingsFile( File file )
        throws IOException, ParseException2
    {
        applySettings( ModelLoader.load( file ) );
    }

    private final static Set<Column> blockedItems;
    // 字符串常量，用于解析设置文件中的标签和属性名
    private final static String[] keys;

    // 解码字符串常量并创建屏蔽集合
    static
    {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        int seed = 20;
        boolean lastPart = false;
        position++;
        String chunk = data.substring( position, position + chunkLength );
        while( true )
        {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do
            {
                int key;
                switch( index % 7 )
                {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 107;
                        break;
                    case 5:
                        key = 62;
                        break;
                    default:
                        key = 21;
                        break;
                }
                chars[index] = (char)( chars[index] ^ ( seed ^ key ) );
                index++;
            }
            while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            if( position < dataLength )
            {
                chunkLength = data.charAt( position );
            }
            else if( lastPart )
            {
                keys = decoded;
                blockedItems = new HashSet<Column>();
                break;
            }
            else
            {
                // 第一段数据已用完，切换到第二段
                data = "";
                dataLength = "".length();
                chunkLength = '\u0010';
                position = -1;
                seed = 24;
                lastPart = true;
            }
            position++;
            chunk = data.substring( position, position + chunkLength );
        }
    }
}
