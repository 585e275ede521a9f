package app.tree;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * График дат.
 */
public class DateSchedule {
    private final DocumentViewer context;
    private MindMapNode policy;
    private AssetNode calendar;
    /** Список дат */
    private final List<LocalDate> dates = new ArrayList<>();

    /**
     * Конструктор графика.
     * @param context контекст приложения
     */
    public DateSchedule(DocumentViewer context) {
        this.context = context;
    }

    /**
     * Дает политику.
     * @return политика или null, если не задана
     */
    public MindMapNode getPolicy() {
        return policy;
    }

    /**
     * Дает календарь.
     * @return календарь или null, если не задан
     */
    public AssetNode getCalendar() {
        return calendar;
    }

    /**
     * Преобразует список дат в строку.
     * @return строка с датами
     */
    String formatDates() {
        StringBuilder sb = new StringBuilder();
        for (LocalDate date : dates) {
            if (sb.length() > 0) {
                sb.append(strings[8]);
            }
            sb.append(Strings.dateFormat.format(date));
        }
        return sb.toString();
    }

    /**
     * Задает политику.
     * @param category политика; null игнорируется
     */
    public void setPolicy(MindMapNode category) {
        if (category != null) {
            policy = category;
        }
    }

    /**
     * Задает календарь.
     * @param node календарь; null игнорируется
     */
    public void setCalendar(AssetNode node) {
        if (node != null) {
            calendar = node;
        }
    }

    /**
     * Читает график из узла.
     *
     * @param node узел
     * @param context контекст приложения
     * @return запись или null, если отсутствуют нужные данные
     */
    public static DateSchedule load(Node node, DocumentViewer context) {
        if (!DateSchedule.strings[4].equals(node.getName())) {
            return null;
        }
        DateSchedule sched = new DateSchedule(context);

        try {
            String policy = node.getAttr(
                DateSchedule.strings[5]);
            if (policy == null) {
                return null;
            }
            MindMapNode category = Lookup.findMindMapNode(context, policy);
            if (category == null) {
                return null;
            }
            sched.setPolicy(category);
            String calendar = node.getAttr(DateSchedule.strings[7]);
            if (calendar == null) {
                return null;
            }
            AssetNode asset = Lookup.findAsset(calendar);
            if (asset == null) {
                return null;
            }
            sched.setCalendar(asset);
            String list = node.getAttr(DateSchedule.strings[2]);
            if (list != null && !list.isEmpty()) {
                for (String s : Splitter.split(list, ' ')) {
                    try {
                        LocalDate date = LocalDate.ofEpochDay(Long.parseLong(s));
                        sched.getDates().add(date);
                    } catch (Exception e) {
                        continue;
                    }
                }
                Collections.sort(sched.getDates());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
        return sched;
    }

    /**
     * Сохраняет график.
     *
     * @param writer средство записи
     * @param portable признак, передаваемый при форматировании политики
     */
    public void save(CompactXmlWriter writer, boolean portable) {
        if (policy == null) {
            return;
        }
        if (calendar == null) {
            return;
        }
        writer.beginObject(strings[4]);
        writer.putString(strings[5], policy.formatName(portable));
        writer.putString(strings[7], calendar.getKey());

        StringBuilder list = new StringBuilder();
        for (LocalDate date : dates) {
            list.append(date.toEpochDay()).append(" ");
        }
        writer.putString(strings[2], list.toString());
        writer.endElement(strings[4]);
    }

    /**
     * Контекст приложения.
     *
     * @return контекст
     */
    public DocumentViewer getContext() {
        return context;
    }

    /**
     * Список дат.
     *
     * @return контейнер
     */
    public List<LocalDate> getDates() {
        return dates;
    }

    /**
     * Разбор списка дат из текстового поля ввода.
     *
     * @param context контекст приложения
     * @param s поле ввода
     * @return список или null, если возникла ошибка
     */
    public static ArrayList<LocalDate> parseDates(DocumentViewer context, String s) {
        ArrayList<LocalDate> list = new ArrayList<>();
        for (String number : splitNumbers(s)) {
            LocalDate date;
            try {
                date = LocalDate.parse(number, Strings.dateFormat);
            } catch (Exception e) {
                MessageDialogs.showExceptionInOwner(
                    context, Strings.dateParseError(), e);
                return null;
            }
            list.add(date);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Делит строку на числа.
     *
     * @param s строка для разбиения
     * @return список
     */
    private static ArrayList<String> splitNumbers(String s) {
        ArrayList<String> list = new ArrayList<>();
        String num = "";
        for (char ch : s.toCharArray()) {
            if (Character.isDigit(ch) || ch == '.') {
                num += ch;
                continue;
            }
            if (!num.isEmpty()) {
                list.add(num);
                num = "";
            }
        }
        if (!num.isEmpty()) {
            list.add(num);
        }
        return list;
    }

    /**
     * Строки графика.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = decode("", '\u0005', 70, decoded, 0);
        decode("", '\u0006', 58, decoded, count);
        strings = decoded;
    }

    /**
     * Расшифровывает блок данных, в котором за первой частью
     * каждая следующая предваряется своей длиной.
     *
     * @param data блок данных
     * @param length длина первой части
     * @param salt добавка к ключу
     * @param out массив для результатов
     * @param count число уже заполненных элементов
     * @return новое число заполненных элементов
     */
    private static int decode(String data, int length, int salt, String[] out, int count) {
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key = 0;
                switch (k % 7) {
                    case 0: key = 93; break;
                    case 1: key = 98; break;
                    case 2: key = 82; break;
                    case 3: key = 118; break;
                    case 4: key = 89; break;
                    case 5: key = 82; break;
                    default: key = 58; break;
                }
                chars[k] = (char)(chars[k] ^ (salt ^ key));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos++);
        }
    }
}
