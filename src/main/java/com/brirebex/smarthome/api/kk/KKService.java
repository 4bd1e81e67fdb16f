/*
 * Reads entity lists from UTF-8 XML streams with Android's pull parser, one static method per
 * entity kind, with no state shared between calls. Each reader walks the events in a single loop.
 * A start tag naming the record element creates a fresh object, later child start tags fill its
 * fields from their text, and the record's end tag adds the object to the result. The two
 * remote-controller readers add a small state machine for nested ext and key lists. They keep only
 * controllers whose id was requested and return as soon as the request is met.
 */
package com.brirebex.smarthome.api.kk;

import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.brirebex.smarthome.base.entity.kk.Brand;
import com.brirebex.smarthome.base.entity.kk.BrandRemoteRel;
import com.brirebex.smarthome.base.entity.kk.DeviceType;
import com.brirebex.smarthome.base.entity.kk.Key;
import com.brirebex.smarthome.base.entity.kk.RemoteController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class KKService {
    /**
     * Returns keys indexed by their id. Tag names are matched wherever they occur, not by depth,
     * so an id, name or display_name element is applied only while a key element is open and is
     * skipped elsewhere. A duplicate id replaces the earlier key, since SparseArray.put
     * overwrites. Non-numeric id text makes Integer.parseInt throw NumberFormatException, which
     * reaches the caller.
     */
    public static SparseArray<Key> readKey(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Right after setInput the event is START_DOCUMENT, so the first pass through the switch
        // creates the result container before any tag is seen.
        int eventType = parser.getEventType();
        SparseArray<Key> keys = null;
        Key key = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events; the equals calls put the literal
            // first, so a null name never matches and never throws.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    keys = new SparseArray<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("key".equals(name)) {
                        key = new Key();
                    }
                    if (key != null) {
                        if ("id".equals(name)) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's end tag, so the following next() moves past it and the
                            // END_TAG branch never sees the id, name or display_name end tags.
                            key.id = Integer.parseInt(parser.nextText());
                        } else if ("name".equals(name)) {
                            key.name = parser.nextText();
                        } else if ("display_name".equals(name)) {
                            key.display_name = parser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (keys != null && key != null) {
                        if ("key".equals(name)) {
                            keys.put(key.id, key);
                            // Clearing the current key stops stray id or name elements between
                            // records from changing the entry already stored.
                            key = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return keys;
    }

    /**
     * Collects every item element in document order, parsing its four numeric children as int; a
     * missing child leaves that field as the new object set it. Because the result is a list,
     * duplicate items are all kept.
     */
    public static List<BrandRemoteRel> readBrandRemoteRel(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        List<BrandRemoteRel> brandRemoteRels = null;
        BrandRemoteRel brandRemoteRel = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    brandRemoteRels = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("item".equals(name)) {
                        brandRemoteRel = new BrandRemoteRel();
                    }
                    if (brandRemoteRel != null) {
                        if ("device_type_id".equals(name)) {
                            brandRemoteRel.device_type_id = Integer.parseInt(parser.nextText());
                        } else if ("brand_id".equals(name)) {
                            brandRemoteRel.brand_id = Integer.parseInt(parser.nextText());
                        } else if ("remote_id".equals(name)) {
                            brandRemoteRel.remote_id = Integer.parseInt(parser.nextText());
                        } else if ("rank".equals(name)) {
                            brandRemoteRel.rank = Integer.parseInt(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (brandRemoteRels != null && brandRemoteRel != null) {
                        if ("item".equals(name)) {
                            brandRemoteRels.add(brandRemoteRel);
                            brandRemoteRel = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return brandRemoteRels;
    }

    /**
     * Collects device_type elements in document order, with id read as int and name as text;
     * repeated ids stay as separate entries.
     */
    public static List<DeviceType> readDeviceType(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        List<DeviceType> deviceTypes = null;
        DeviceType deviceType = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    deviceTypes = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("device_type".equals(name)) {
                        deviceType = new DeviceType();
                    }
                    if (deviceType != null) {
                        if ("id".equals(name)) {
                            deviceType.id = Integer.parseInt(parser.nextText());
                        } else if ("name".equals(name)) {
                            deviceType.name = parser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (deviceTypes != null && deviceType != null) {
                        if ("device_type".equals(name)) {
                            deviceTypes.add(deviceType);
                            deviceType = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return deviceTypes;
    }


    /**
     * Same pattern as readKey for brand elements, keyed by brand id, so a later brand with the
     * same id replaces the earlier one.
     */
    public static SparseArray<Brand> readBrandArray(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        SparseArray<Brand> brandArray = null;
        Brand brand = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    brandArray = new SparseArray<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("brand".equals(name)) {
                        brand = new Brand();
                    }
                    if (brand != null) {
                        if ("id".equals(name)) {
                            brand.id = Integer.parseInt(parser.nextText());
                        } else if ("name".equals(name)) {
                            brand.name = parser.nextText();
                        } else if ("en_name".equals(name)) {
                            brand.en_name = parser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (brandArray != null && brand != null) {
                        if ("brand".equals(name)) {
                            brandArray.put(brand.id, brand);
                            brand = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return brandArray;
    }

    /**
     * Returns the controllers whose ids appear in remote_ids, in stream order rather than the
     * order of the ids. The caller's list is consumed: each matched id is removed, so afterwards
     * it holds only the ids not found. Null or empty remote_ids returns null without reading the
     * stream. Example with [5, 9]: controller 5 is added and the list becomes [9]; a second
     * controller 5 then fails the contains test at its id tag and is dropped; controller 9 is
     * added, the list empties and the method returns at once.
     */
    public static List<RemoteController> readRemoteController(InputStream in, List<Integer> remote_ids) throws Exception {
        Log.e("KKMain", "remote_ids=" + remote_ids);
        if (remote_ids == null || remote_ids.isEmpty()) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        // Parser state: remoteController is the record being built, or null while the current
        // record is skipped; a non-null exts means the parser is inside an exts element, a
        // non-null keys means inside a keys element, and ext and key hold the child being built.
        List<RemoteController> remoteControllers = null;
        RemoteController remoteController = null;
        RemoteController.Ext ext = null;
        List<RemoteController.Ext> exts = null;
        List<RemoteController.Key> keys = null;
        RemoteController.Key key = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    remoteControllers = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("remote_controller".equals(name)) {
                        remoteController = new RemoteController();
                    }
                    // The branch order decides where a tag belongs. Inside exts only tag and value
                    // apply, and inside keys an id goes to the key rather than the controller.
                    // Only outside both lists does id set the controller's own id.
                    if (remoteController != null) {
                        if (exts != null) {
                            if ("ext".equals(name)) {
                                ext = new RemoteController.Ext();
                            }
                            if (ext != null) {
                                if ("tag".equals(name)) {
                                    ext.tag = Integer.parseInt(parser.nextText());
                                } else if ("value".equals(name)) {
                                    ext.value = parser.nextText();
                                }
                            }
                        } else if (keys != null) {
                            if ("key".equals(name)) {
                                key = new RemoteController.Key();
                            }
                            if (key != null) {
                                if ("id".equals(name)) {
                                    key.id = Integer.parseInt(parser.nextText());
                                } else if ("pulse".equals(name)) {
                                    key.pulse = parser.nextText();
                                }
                            }
                        } else {
                            if ("exts".equals(name)) {
                                exts = new ArrayList<>();
                            } else if ("keys".equals(name)) {
                                keys = new ArrayList<>();
                            } else if ("id".equals(name)) {
                                remoteController.id = Integer.parseInt(parser.nextText());
                                // Once the controller is dropped, its later start and end tags are
                                // ignored until the next remote_controller start tag creates a new
                                // one.
                                if (!remote_ids.contains(remoteController.id)) {
                                    // 当前对象不在要获取的红外控制ID内
                                    remoteController = null;
                                }
                            } else if ("frequency".equals(name)) {
                                remoteController.frequency = Integer.parseInt(parser.nextText());
                            } else if ("type".equals(name)) {
                                remoteController.type = Integer.parseInt(parser.nextText());
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (remoteController != null) {
                        // End tags are handled innermost first. A finished ext or key is appended
                        // to its open list. Closing exts or keys hands that list to the controller
                        // and clears the state, so the tags that follow count as top-level again.
                        if (ext != null) {
                            if ("ext".equals(name)) {
                                if (exts != null) {
                                    exts.add(ext);
                                }
                                ext = null;
                            }
                        }
                        if (exts != null) {
                            if ("exts".equals(name)) {
                                remoteController.exts = exts;
                                exts = null;
                            }
                        }
                        if (key != null) {
                            if ("key".equals(name)) {
                                if (keys != null) {
                                    keys.add(key);
                                }
                                key = null;
                            }
                        }
                        if (keys != null) {
                            if ("keys".equals(name)) {
                                remoteController.keys = keys;
                                keys = null;
                            }
                        }
                        if ("remote_controller".equals(name)) {
                            Log.e("KKMain", "remoteController.id=" + remoteController.id);
                            // The id is tested again because a controller with no id element was
                            // never filtered at the id tag.
                            if (remoteControllers != null && remote_ids.contains(remoteController.id)) {
                                remoteControllers.add(remoteController);
                                // The Integer cast selects List.remove(Object), which removes the
                                // value. With an int argument, id 9 in [5, 9] would be taken as
                                // index 9.
                                remote_ids.remove((Integer) remoteController.id); // 获得的对象要从需要获得的红外控制ID内移除
                                if (remote_ids.isEmpty()) {
                                    // 如果需要获得的对象列表为空就结束解析
                                    return remoteControllers;
                                }
                            }
                            // Runs whether or not the controller was kept, so the next record
                            // starts from a clean state.
                            remoteController = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Reached only when the stream ends before every requested id was found; the list then
        // holds the matches so far, possibly none.
        if (remoteControllers != null && !remoteControllers.isEmpty()) {
            for (RemoteController item : remoteControllers) {
                Log.e("KKMain", "RemoteController item.id=" + item.id);
            }
        }
        return remoteControllers;
    }

    /**
     * Single-id variant that returns the first remote_controller whose id equals remote_id and
     * stops there, or returns null if none is found. It takes no collection, so nothing of the
     * caller's is modified, and the start-document event needs no container.
     */
    public static RemoteController readRemoteController(InputStream in, int remote_id) throws Exception {
        Log.e("KKMain", "remote_id=" + remote_id);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        RemoteController remoteController = null;
        RemoteController.Ext ext = null;
        List<RemoteController.Ext> exts = null;
        List<RemoteController.Key> keys = null;
        RemoteController.Key key = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("remote_controller".equals(name)) {
                        remoteController = new RemoteController();
                    }
                    if (remoteController != null) {
                        if (exts != null) {
                            if ("ext".equals(name)) {
                                ext = new RemoteController.Ext();
                            }
                            if (ext != null) {
                                if ("tag".equals(name)) {
                                    ext.tag = Integer.parseInt(parser.nextText());
                                } else if ("value".equals(name)) {
                                    ext.value = parser.nextText();
                                }
                            }
                        } else if (keys != null) {
                            if ("key".equals(name)) {
                                key = new RemoteController.Key();
                            }
                            if (key != null) {
                                if ("id".equals(name)) {
                                    key.id = Integer.parseInt(parser.nextText());
                                } else if ("pulse".equals(name)) {
                                    key.pulse = parser.nextText();
                                }
                            }
                        } else {
                            if ("exts".equals(name)) {
                                exts = new ArrayList<>();
                            } else if ("keys".equals(name)) {
                                keys = new ArrayList<>();
                            } else if ("id".equals(name)) {
                                remoteController.id = Integer.parseInt(parser.nextText());
                                // Because the controller is set to null, a mismatched record
                                // builds no exts or keys.
                                if (remote_id != remoteController.id) {
                                    // 当前对象不在要获取的红外控制ID内
                                    remoteController = null;
                                }
                            } else if ("frequency".equals(name)) {
                                remoteController.frequency = Integer.parseInt(parser.nextText());
                            } else if ("type".equals(name)) {
                                remoteController.type = Integer.parseInt(parser.nextText());
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (remoteController != null) {
                        if (ext != null) {
                            if ("ext".equals(name)) {
                                if (exts != null) {
                                    exts.add(ext);
                                }
                                ext = null;
                            }
                        }
                        if (exts != null) {
                            if ("exts".equals(name)) {
                                remoteController.exts = exts;
                                exts = null;
                            }
                        }
                        if (key != null) {
                            if ("key".equals(name)) {
                                if (keys != null) {
                                    keys.add(key);
                                }
                                key = null;
                            }
                        }
                        if (keys != null) {
                            if ("keys".equals(name)) {
                                remoteController.keys = keys;
                                keys = null;
                            }
                        }
                        if ("remote_controller".equals(name)) {
                            Log.e("KKMain", "remoteController.id=" + remoteController.id);
                            // The id is compared again because a record with no id element was
                            // never tested at the id tag.
                            if (remote_id == remoteController.id) {
                                return remoteController;
                            }
                            remoteController = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        // No controller with remote_id appeared before the end of the document.
        return null;
    }
}
