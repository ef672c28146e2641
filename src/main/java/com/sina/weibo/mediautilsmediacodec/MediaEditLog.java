/*
 * Collects media-editing log values in a string-keyed map and checks a map of such values against
 * a typed key catalogue and named lists of required keys. Typed set_ and get_ accessors write and
 * read the shared dict field, each under one fixed key, and clear empties it. The constructor
 * fills allKeyDefines, which maps each recognised key to the name of its expected boxed type, and
 * subsetArrays, which maps a subset name to the keys that subset requires. checkLogInSubSet reads
 * both tables, sorts the entries of the given map into undefined, outside-the-subset or wrongly
 * typed groups, and lists required keys that have no value. It then reports a summary through a
 * callback and returns whether any problem was found.
 */
package com.sina.weibo.mediautilsmediacodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Declared without an access modifier, so only classes in the same package can create or reference
 * it.
 */
class MediaEditLog{

    /**
     * Subset name for the transcoding key list; it is a key of subsetArrays and is passed as the
     * key argument of checkLogInSubSet.
     */
    public static final String SUBSET_mediatrans = "mediatrans";

    /**
     * Subset name for the longer list, which repeats every mediatrans key and adds the image
     * codec, track difference, story and AR keys.
     */
    public static final String SUBSET_sensear = "sensear";

    /**
     * Holds the values recorded through the setters. A key is present once its setter has run,
     * even with a null argument, and stays until clear. getDict hands out this same map, so writes
     * made outside the class land here too.
     */
    private HashMap<String, Object> dict = new HashMap<String, Object>();

    /**
     * Maps each recognised key to the simple name of its expected value type. checkLogInSubSet
     * compares this name with the runtime class of each value, and only "String", "Integer" and
     * "Float" can ever match.
     */
    private HashMap<String, String> allKeyDefines;
    /**
     * Maps a subset name to the ordered list of keys that must carry a non-null value when a map
     * is checked against that subset; any defined key outside the list is reported as not in the
     * subset.
     */
    private HashMap<String, ArrayList<String>> subsetArrays;


    /**
     * Both tables are built per instance and are not changed after construction; dict starts
     * empty.
     */
    public MediaEditLog(){
        initAllKeyDefines();
        initSubsetArrays();
    }


    /**
     * Each list uses double-brace initialisation, an anonymous ArrayList subclass whose instance
     * initialiser calls add. A key added to a list here should also be put in initAllKeyDefines.
     * Otherwise a map that holds the key reports it as undefined instead of type-checking it.
     */
    private void initSubsetArrays(){
        subsetArrays = new HashMap<String, ArrayList<String>>();

        // Every key listed is required: a check against this subset flags any of them that the map
        // lacks or holds as null.
        subsetArrays.put(SUBSET_mediatrans, new ArrayList<String>(){{
            add("business_type");

            add("sub_type");

            add("uuid");

            add("feature_type");

            add("product_type");

            add("traces");

            add("final_state");

            add("error_code");

            add("errors_msg");

            add("need_trans");

            add("start_time");

            add("end_time");

            add("production_time");

            add("prepare_time");

            add("release_time");

            add("file_type");

            add("input_media_source");

            add("input_file_hash");

            add("input_file_duration");

            add("input_video_duration");

            add("input_audio_duration");

            add("input_file_length");

            add("input_file_path");

            add("input_has_video");

            add("input_video_width");

            add("input_video_height");

            add("input_video_framerate");

            add("input_video_rotation");

            add("input_video_bitrate");

            add("input_audio_bitrate");

            add("input_audio_samplerate");

            add("input_audio_channels");

            add("output_file_hash");

            add("output_file_duration");

            add("output_video_duration");

            add("output_audio_duration");

            add("output_file_length");

            add("output_file_path");

            add("output_video_width");

            add("output_video_height");

            add("output_video_framerate");

            add("output_video_bitrate");

            add("output_duration_frames");

            add("output_audio_bitrate");

            add("output_audio_samplerate");

            add("output_audio_channels");


            add("encode_method");

            add("decode_method");

            add("video_codecname");

            add("pps");
        }});



        // Starts with the same keys as the mediatrans list, so a map that satisfies this subset
        // also carries every mediatrans key. The extra story and AR keys are required as well, so
        // a log without them fails this check.
        subsetArrays.put(SUBSET_sensear, new ArrayList<String>(){{
            add("business_type");
            add("sub_type");

            add("uuid");
            add("feature_type");        // 特征类型
            add("product_type");
            add("traces");
            add("final_state");
            add("error_code");          // "失败错误码"
            add("errors_msg");             // "失败错误说明"
            add("need_trans");

            add("start_time");          // 开始时间
            add("end_time");            // 结束时间
            add("production_time");
            add("prepare_time");
            add("release_time");


            add("file_type");

            add("input_media_source");  // "输入文件来源"

            add("input_file_hash");             // "输入文件哈希值"
            add("input_file_duration");         // "输入文件时长"
            add("input_video_duration");        // "输入文件视频时长"
            add("input_audio_duration");        // "输入文件音频时长"
            add("input_file_length");           // "输入文件大小"
            add("input_file_path");             // "输入文件路径"
            add("input_has_video");             // "输入文件是否有视频"
            add("input_video_width");           // "输入文件视频宽"
            add("input_video_height");          // "输入文件视频高"
            add("input_video_framerate");       // "输入文件视频帧率"
            add("input_video_rotation");        // "输入文件视频rotation"
            add("input_video_bitrate");         // "输入文件视频码率"
            add("input_audio_bitrate");         // "输入文件音频码率"
            add("input_audio_samplerate");      // "输入文件音频采样率"
            add("input_audio_channels");        // "输入文件音频声道数"

            add("output_file_hash");            // "输出文件哈希值"
            add("output_file_duration");        // "输出文件时长"
            add("output_video_duration");       // "输出文件视频时长"
            add("output_audio_duration");       // "输出文件音频时长"
            add("output_file_length");          // "输出文件大小"
            add("output_file_path");            // "输出文件路径"
            add("output_video_width");          // "输出文件视频宽"
            add("output_video_height");         // "输出文件视频高"
            add("output_video_framerate");      // "输出文件视频帧率"
            add("output_video_bitrate");        // "输出文件视频码率"
            add("output_duration_frames");      // "输出文件视频帧数"
            add("output_audio_bitrate");        // "输出文件音频码率"
            add("output_audio_samplerate");     // "输出文件音频采样率"
            add("output_audio_channels");       // "输出文件音频声道数"


            add("encode_method");       // "视频编码模式"
            add("decode_method");       // "视频解码模式"
            add("video_codecname");     // "编码方式"
            add("pps");

            // These two keys and inout_videoTrack_diff below appear only in this subset, so a map
            // checked against mediatrans that holds them reports them as not in the subset.
            add("use_ffmpeg_encode_image");
            add("use_ffmpeg_decode_image");

            add("inout_videoTrack_diff");

            // 故事视频
            add("story_stickerPath");
            add("story_thumbnailsPath");
            add("story_type");
            add("story_muteVideo");
            add("story_filterId");
            add("story_mirrorLR");

            // AR
            add("ar_stickID");
            add("ar_avg_duration");
            add("ar_camera_position");
            add("ar_error_informations");
            add("ar_sample_frames");
            add("ar_sample_duration");
            add("ar_drop_frame_count");
            add("ar_sequence_drop_3frame_count");
            add("ar_auth_duration");
            add("ar_preview_beautifyDuration");
            add("ar_preview_materialRenderDuration");
            add("ar_record_frames");
            add("ar_record_duration");
            add("ar_record_beautifyDuration");
            add("ar_record_materialRenderDuration");
            add("ar_pre_processDuration");
        }});

    }


    /**
     * Validates the map passed in, not the dict field, against allKeyDefines and, when key names a
     * subset, against that subset's list; it returns true if any problem was found. A null map
     * returns false at once with no callback. A key that names no subset sends a single "not
     * exist" message and returns true without reading the map. A null key skips both subset tests,
     * so only undefined keys and type mismatches are reported. In every other case the callback,
     * if given, receives a summary string.
     */
    public boolean checkLogInSubSet(HashMap<String, Object> dict, String key, CheckCallback callback){
        if (dict == null){
            return false;
        }

        ArrayList<String> subSetKeys = null;
        // With a null key subSetKeys stays null, which later turns off both the outside-the-subset
        // test and the missing-key scan.
        if (key != null) {
            subSetKeys = subsetArrays.get(key);
            if (subSetKeys == null) {
                if (callback != null) {
                    // For key "abc" the message is "`abc` not exist", and returning true marks the
                    // check as failed.
                    callback.onErrorMsg("`" + key + "` not exist");
                }
                return true;
            }
        }
        // Four result groups. The loop below places each map key in at most one of undefined,
        // not-in-subset or wrong-type. missingKeys is filled afterwards from the subset side, so a
        // required key stored as null shows up both as wrongly typed and as missing.
        ArrayList<String> missingKeys = new ArrayList();
        ArrayList<String> undefinedKeys = new ArrayList();
        ArrayList<String> inSubSetKeys = new ArrayList();
        // Maps each mismatched key to "expected->actual", for example "Integer->Float" when a
        // Float is stored under start_time.
        HashMap<String, String> wrongTypeKeys = new HashMap();

        Set<String> keySet = dict.keySet();
        // HashMap key order is unspecified, so the order of names inside each reported group can
        // change between runs.
        for (String keyLoop: keySet){
            String type = allKeyDefines.get(keyLoop);
            // Checked first: a key absent from the catalogue is reported as undefined even when a
            // subset is given, and it gets no further check.
            if (type == null){
                undefinedKeys.add(keyLoop);
                continue;
            }
            // An empty subset list is treated like no subset here, so nothing is reported as being
            // outside it.
            if (subSetKeys != null && subSetKeys.size() != 0 && subSetKeys.indexOf(keyLoop) < 0){
                inSubSetKeys.add(keyLoop);
                continue;
            }
            // Only exact String, Integer and Float instances are recognised. A null value, or
            // another number type such as Long or Double, becomes "unsupport" and so never matches
            // its definition. For example, a Double 1.5 under pps is reported as
            // "Float->unsupport".
            Object value = dict.get(keyLoop);
            String realType = null;
            if (value instanceof String) {
                realType = "String";
            }else if (value instanceof Integer){
                realType = "Integer";
            }else if (value instanceof  Float){
                realType = "Float";
            }else{
                realType = "unsupport";
            }
            if (!realType.equals(type)){
                wrongTypeKeys.put(keyLoop, String.format("%s->%s", type, realType));
            }
        }

        // without a subset there are no required keys to look for
        if (subSetKeys != null) {
            // A key counts as missing when get returns null, which covers both an absent key and
            // one stored with a null value.
            for (String keyLoop: subSetKeys){
                Object value= dict.get(keyLoop);
                if (value == null){
                    missingKeys.add(keyLoop);
                }
            }
        }

        // Builds the report by plain concatenation, group after group in a fixed order: undefined,
        // not in subset, missing, wrong type. Each list group is its label, then each name
        // followed by ", ", closed by "null],    ". For example, one undefined key foo and nothing
        // else gives "{undefined_keysfoo, null],    }".
        String tipsStr = new String();
        tipsStr += "{";
        if (undefinedKeys.size() > 0) {
            tipsStr += "undefined_keys";
            for (String sUndefined : undefinedKeys){
                tipsStr += sUndefined + ", ";
            }
            tipsStr += "null],    ";
        }
        if (inSubSetKeys.size() > 0) {
            tipsStr += "not_in_subset";
            for (String sNotInSubset : inSubSetKeys){
                tipsStr += sNotInSubset + ", ";
            }
            tipsStr += "null],    ";
        }
        if (missingKeys.size() > 0) {
            tipsStr += "missing_keys";
            for (String sUndefined : missingKeys){
                tipsStr += sUndefined + ", ";
            }
            tipsStr += "null],    ";
        }
        // The wrong-type group is a nested brace block. A single start_time stored as a Float
        // yields "wrong_type_keys:{start_time:Integer->Float, null}    " inside the outer braces.
        if (wrongTypeKeys.size() > 0){
            tipsStr += "wrong_type_keys:{";
            // keySet is reused for the wrong-type map, because the key set of the checked map is
            // no longer needed at this point.
            keySet = wrongTypeKeys.keySet();
            for (String keyLoop: keySet){
                tipsStr += keyLoop + ":" + wrongTypeKeys.get(keyLoop) + ", ";
            }
            tipsStr += "null}    ";
        }
        tipsStr += "}";

        // The summary goes out even when every group is empty, so on success a caller receives
        // "{}" and must rely on the return value rather than on whether a message arrived.
        if (callback != null){
            callback.onErrorMsg(tipsStr);
        }

        // The sum of four non-negative sizes is positive exactly when at least one group is
        // non-empty.
        return (undefinedKeys.size() + inSubSetKeys.size() + missingKeys.size() + wrongTypeKeys.size()) > 0;
    }




    /**
     * Defines more keys than either subset lists, such as set_pbo, use_pbo, slideshow_template and
     * the mediatrans_ detail keys. Such a key passes a check with a null subset key but is
     * reported as not in the subset whenever a subset is named.
     */
    private void initAllKeyDefines(){


        allKeyDefines = new HashMap<String, String>() {{
            put("business_type","String");
            put("sub_type","String");

            put("uuid","String");
            put("feature_type","String");
            put("product_type","String");
            put("traces","String");
            put("final_state","String");
            put("error_code","Integer");
            put("errors_msg","String");
            put("need_trans","Integer");

            put("start_time","Integer");
            put("end_time","Integer");
            put("production_time","Integer");
            put("prepare_time","Integer");
            put("release_time","Integer");

            put("file_type","String");
            put("input_media_source","Integer");

            put("input_file_hash","String");
            put("input_file_duration","Integer");
            put("input_video_duration","Integer");
            put("input_audio_duration","Integer");
            put("input_file_length","Integer");
            put("input_file_path","String");
            put("input_has_video","Integer");
            put("input_video_width","Integer");
            put("input_video_height","Integer");
            put("input_video_framerate","Integer");
            put("input_video_rotation","Integer");
            put("input_video_bitrate","Integer");
            put("input_audio_bitrate","Integer");
            put("input_audio_samplerate","Integer");
            put("input_audio_channels","Integer");

            put("output_file_hash","String");
            // output_file_duration is a Float although the other duration keys are Integer;
            // set_output_file_duration takes a Float, so values it stores pass the type check.
            put("output_file_duration","Float");
            put("output_video_duration","Integer");
            put("output_audio_duration","Integer");
            put("output_file_length","Integer");
            put("output_file_path","String");
            put("output_video_width","Integer");
            put("output_video_height","Integer");
            put("output_video_framerate","Integer");
            put("output_video_bitrate","Integer");

            put("output_duration_frames","Integer");

            put("output_audio_bitrate","Integer");
            put("output_audio_samplerate","Integer");
            put("output_audio_channels","Integer");

            put("encode_method","String");
            put("decode_method","String");
            put("video_codecname","String");
            // pps is typed Float, matching set_pps and get_pps, while the codec keys above it are
            // Strings.
            put("pps","Float");


            put("set_pbo","Integer");
            put("use_pbo","Integer");
            put("use_ffmpeg_encode_image","Integer");
            put("use_ffmpeg_decode_image","Integer");
            // Another Float entry; inout_videoTrack_diff is required only by the sensear subset.
            put("inout_videoTrack_diff","Float");


            // 详细字段
            put("mediatrans_input_decoder_frames","Integer");
            put("mediatrans_trans_speed_in_fps","Integer");
            put("mediatrans_pipe_sleep_time","Integer");
            put("mediatrans_pipe_sleep_count","Integer");
            put("mediatrans_pipe_run_time_video","Integer");
            put("mediatrans_pipe_run_time_audio","Integer");
            put("mediatrans_pipe_run_time","Integer");
            put("mediatrans_pipe_loop_count","Integer");
            put("mediatrans_pipe_frame_count","Integer");
            put("mediatrans_frame_aver_sleep","Integer");

            put("mediatrans_frame_aver_run_video_enc","Integer");
            put("mediatrans_frame_aver_run_video_demux","Integer");
            put("mediatrans_frame_aver_run_video_dec_waiting","Integer");
            put("mediatrans_frame_aver_run_video_dec_scaling","Integer");
            put("mediatrans_frame_aver_run_video_dec","Integer");

            put("mediatrans_frame_aver_run_video","Integer");
            put("mediatrans_frame_aver_run_audio","Integer");
            put("mediatrans_frame_aver_run","Integer");

            put("mediatrans_frame_aver","Integer");
            put("mediatrans_format","String");

            // 故事
            put("story_stickerPath","String");
            put("story_thumbnailsPath","String");
            put("story_type","Integer");
            put("story_muteVideo","Integer");
            put("story_filterId","Integer");
            put("story_mirrorLR","String");

            put("ar_stickID","String");
            put("ar_avg_duration","Integer");
            put("ar_camera_position","String");
            put("ar_error_informations","String");
            put("ar_sample_frames","Integer");
            put("ar_sample_duration","Integer");
            put("ar_drop_frame_count","Integer");
            put("ar_sequence_drop_3frame_count","Integer");
            put("ar_auth_duration","Integer");
            put("ar_preview_beautifyDuration","Integer");
            put("ar_preview_materialRenderDuration","Integer");
            put("ar_record_frames","Integer");
            put("ar_record_duration","Integer");
            put("ar_record_beautifyDuration","Integer");
            put("ar_record_materialRenderDuration","Integer");
            put("ar_pre_processDuration","Integer");
            put("vcodec_softdec_queue_empty_times","Integer");
            put("slideshow_template","Integer");
        }};
    }


    /**
     * Receives the report text from checkLogInSubSet: either the "not exist" message for an
     * unknown subset name or the braced summary. It is called at most once per check.
     */
    public interface  CheckCallback{

        void onErrorMsg(String errorMsg);

    }

    /**
     * Removes only recorded values; the key catalogue and subset lists stay, so the same instance
     * can record the next log.
     */
    public void clear(){
        dict.clear();
    }


    /**
     * Returns the live map rather than a copy, so later setter calls and clear are visible through
     * it, and entries put into it directly bypass the setters' parameter types. It can be passed
     * to checkLogInSubSet to validate what has been recorded.
     */
    public HashMap<String, Object> getDict(){
        return  this.dict;
    }


    /**
     * Each getter reads one fixed key and casts the value to the type its matching setter accepts.
     * It returns null when the key is absent or was set to null, and throws ClassCastException if
     * a value of another type was put in through getDict.
     */
    public Integer get_ar_auth_duration(){
        return (Integer)dict.get("ar_auth_duration");
    }


    public Integer get_ar_avg_duration(){
        return (Integer)dict.get("ar_avg_duration");
    }


    public String get_ar_camera_position(){
        return (String)dict.get("ar_camera_position");
    }


    public Integer get_ar_drop_frame_count(){
        return (Integer)dict.get("ar_drop_frame_count");
    }


    public String get_ar_error_informations(){
        return (String)dict.get("ar_error_informations");
    }


    public Integer get_ar_pre_processDuration(){
        return (Integer)dict.get("ar_pre_processDuration");
    }


    public Integer get_ar_preview_beautifyDuration(){
        return (Integer)dict.get("ar_preview_beautifyDuration");
    }


    public Integer get_ar_preview_materialRenderDuration(){
        return (Integer)dict.get("ar_preview_materialRenderDuration");
    }


    public Integer get_ar_record_beautifyDuration(){
        return (Integer)dict.get("ar_record_beautifyDuration");
    }


    public Integer get_ar_record_duration(){
        return (Integer)dict.get("ar_record_duration");
    }


    public Integer get_ar_record_frames(){
        return (Integer)dict.get("ar_record_frames");
    }


    public Integer get_ar_record_materialRenderDuration(){
        return (Integer)dict.get("ar_record_materialRenderDuration");
    }


    public Integer get_ar_sample_duration(){
        return (Integer)dict.get("ar_sample_duration");
    }


    public Integer get_ar_sample_frames(){
        return (Integer)dict.get("ar_sample_frames");
    }


    public Integer get_ar_sequence_drop_3frame_count(){
        return (Integer)dict.get("ar_sequence_drop_3frame_count");
    }


    public String get_ar_stickID(){
        return (String)dict.get("ar_stickID");
    }


    public String get_business_type(){
        return (String)dict.get("business_type");
    }


    public String get_decode_method(){
        return (String)dict.get("decode_method");
    }


    public String get_encode_method(){
        return (String)dict.get("encode_method");
    }


    public Integer get_end_time(){
        return (Integer)dict.get("end_time");
    }


    public Integer get_error_code(){
        return (Integer)dict.get("error_code");
    }


    public String get_errors_msg(){
        return (String)dict.get("errors_msg");
    }


    public String get_feature_type(){
        return (String)dict.get("feature_type");
    }


    public String get_file_type(){
        return (String)dict.get("file_type");
    }


    public String get_final_state(){
        return (String)dict.get("final_state");
    }


    /**
     * Casts to Float, matching the Float type defined for this key, so an Integer put in directly
     * under this key makes the cast fail.
     */
    public Float get_inout_videoTrack_diff(){
        return (Float)dict.get("inout_videoTrack_diff");
    }


    public Integer get_input_audio_bitrate(){
        return (Integer)dict.get("input_audio_bitrate");
    }


    public Integer get_input_audio_channels(){
        return (Integer)dict.get("input_audio_channels");
    }


    public Integer get_input_audio_duration(){
        return (Integer)dict.get("input_audio_duration");
    }


    public Integer get_input_audio_samplerate(){
        return (Integer)dict.get("input_audio_samplerate");
    }


    /**
     * The input duration keys are typed Integer in the catalogue, so these getters cast to
     * Integer.
     */
    public Integer get_input_file_duration(){
        return (Integer)dict.get("input_file_duration");
    }


    public String get_input_file_hash(){
        return (String)dict.get("input_file_hash");
    }


    public Integer get_input_file_length(){
        return (Integer)dict.get("input_file_length");
    }


    public String get_input_file_path(){
        return (String)dict.get("input_file_path");
    }


    public Integer get_input_has_video(){
        return (Integer)dict.get("input_has_video");
    }


    public Integer get_input_media_source(){
        return (Integer)dict.get("input_media_source");
    }


    public Integer get_input_video_bitrate(){
        return (Integer)dict.get("input_video_bitrate");
    }


    public Integer get_input_video_duration(){
        return (Integer)dict.get("input_video_duration");
    }


    public Integer get_input_video_framerate(){
        return (Integer)dict.get("input_video_framerate");
    }


    public Integer get_input_video_height(){
        return (Integer)dict.get("input_video_height");
    }


    public Integer get_input_video_rotation(){
        return (Integer)dict.get("input_video_rotation");
    }


    public Integer get_input_video_width(){
        return (Integer)dict.get("input_video_width");
    }


    /**
     * mediatrans_format and the mediatrans_ getters below read detail keys that no subset list
     * contains.
     */
    public String get_mediatrans_format(){
        return (String)dict.get("mediatrans_format");
    }


    public Integer get_mediatrans_frame_aver(){
        return (Integer)dict.get("mediatrans_frame_aver");
    }


    public Integer get_mediatrans_frame_aver_run(){
        return (Integer)dict.get("mediatrans_frame_aver_run");
    }


    public Integer get_mediatrans_frame_aver_run_audio(){
        return (Integer)dict.get("mediatrans_frame_aver_run_audio");
    }


    public Integer get_mediatrans_frame_aver_run_video(){
        return (Integer)dict.get("mediatrans_frame_aver_run_video");
    }


    public Integer get_mediatrans_frame_aver_run_video_dec(){
        return (Integer)dict.get("mediatrans_frame_aver_run_video_dec");
    }


    public Integer get_mediatrans_frame_aver_run_video_dec_scaling(){
        return (Integer)dict.get("mediatrans_frame_aver_run_video_dec_scaling");
    }


    public Integer get_mediatrans_frame_aver_run_video_dec_waiting(){
        return (Integer)dict.get("mediatrans_frame_aver_run_video_dec_waiting");
    }


    public Integer get_mediatrans_frame_aver_run_video_demux(){
        return (Integer)dict.get("mediatrans_frame_aver_run_video_demux");
    }


    public Integer get_mediatrans_frame_aver_run_video_enc(){
        return (Integer)dict.get("mediatrans_frame_aver_run_video_enc");
    }


    public Integer get_mediatrans_frame_aver_sleep(){
        return (Integer)dict.get("mediatrans_frame_aver_sleep");
    }


    public Integer get_mediatrans_input_decoder_frames(){
        return (Integer)dict.get("mediatrans_input_decoder_frames");
    }


    public Integer get_mediatrans_pipe_frame_count(){
        return (Integer)dict.get("mediatrans_pipe_frame_count");
    }


    public Integer get_mediatrans_pipe_loop_count(){
        return (Integer)dict.get("mediatrans_pipe_loop_count");
    }


    public Integer get_mediatrans_pipe_run_time(){
        return (Integer)dict.get("mediatrans_pipe_run_time");
    }


    public Integer get_mediatrans_pipe_run_time_audio(){
        return (Integer)dict.get("mediatrans_pipe_run_time_audio");
    }


    public Integer get_mediatrans_pipe_run_time_video(){
        return (Integer)dict.get("mediatrans_pipe_run_time_video");
    }


    public Integer get_mediatrans_pipe_sleep_count(){
        return (Integer)dict.get("mediatrans_pipe_sleep_count");
    }


    public Integer get_mediatrans_pipe_sleep_time(){
        return (Integer)dict.get("mediatrans_pipe_sleep_time");
    }


    public Integer get_mediatrans_trans_speed_in_fps(){
        return (Integer)dict.get("mediatrans_trans_speed_in_fps");
    }


    public Integer get_need_trans(){
        return (Integer)dict.get("need_trans");
    }


    public Integer get_output_audio_bitrate(){
        return (Integer)dict.get("output_audio_bitrate");
    }


    public Integer get_output_audio_channels(){
        return (Integer)dict.get("output_audio_channels");
    }


    public Integer get_output_audio_duration(){
        return (Integer)dict.get("output_audio_duration");
    }


    public Integer get_output_audio_samplerate(){
        return (Integer)dict.get("output_audio_samplerate");
    }


    public Integer get_output_duration_frames(){
        return (Integer)dict.get("output_duration_frames");
    }


    /**
     * Casts to Float, unlike the Integer getters for the other duration keys, because the
     * catalogue types this key as Float.
     */
    public Float get_output_file_duration(){
        return (Float)dict.get("output_file_duration");
    }


    public String get_output_file_hash(){
        return (String)dict.get("output_file_hash");
    }


    public Integer get_output_file_length(){
        return (Integer)dict.get("output_file_length");
    }


    public String get_output_file_path(){
        return (String)dict.get("output_file_path");
    }


    public Integer get_output_video_bitrate(){
        return (Integer)dict.get("output_video_bitrate");
    }


    public Integer get_output_video_duration(){
        return (Integer)dict.get("output_video_duration");
    }


    public Integer get_output_video_framerate(){
        return (Integer)dict.get("output_video_framerate");
    }


    public Integer get_output_video_height(){
        return (Integer)dict.get("output_video_height");
    }


    public Integer get_output_video_width(){
        return (Integer)dict.get("output_video_width");
    }


    /**
     * pps is read as a Float, the type both the catalogue and set_pps use.
     */
    public Float get_pps(){
        return (Float)dict.get("pps");
    }


    public Integer get_prepare_time(){
        return (Integer)dict.get("prepare_time");
    }


    public String get_product_type(){
        return (String)dict.get("product_type");
    }


    public Integer get_production_time(){
        return (Integer)dict.get("production_time");
    }


    public Integer get_release_time(){
        return (Integer)dict.get("release_time");
    }


    /**
     * set_pbo, use_pbo, slideshow_template and vcodec_softdec_queue_empty_times are defined in the
     * catalogue but appear in no subset list.
     */
    public Integer get_set_pbo(){
        return (Integer)dict.get("set_pbo");
    }


    public Integer get_slideshow_template(){
        return (Integer)dict.get("slideshow_template");
    }


    public Integer get_start_time(){
        return (Integer)dict.get("start_time");
    }


    public Integer get_story_filterId(){
        return (Integer)dict.get("story_filterId");
    }


    public String get_story_mirrorLR(){
        return (String)dict.get("story_mirrorLR");
    }


    public Integer get_story_muteVideo(){
        return (Integer)dict.get("story_muteVideo");
    }


    public String get_story_stickerPath(){
        return (String)dict.get("story_stickerPath");
    }


    public String get_story_thumbnailsPath(){
        return (String)dict.get("story_thumbnailsPath");
    }


    public Integer get_story_type(){
        return (Integer)dict.get("story_type");
    }


    public String get_sub_type(){
        return (String)dict.get("sub_type");
    }


    public String get_traces(){
        return (String)dict.get("traces");
    }


    public Integer get_use_ffmpeg_decode_image(){
        return (Integer)dict.get("use_ffmpeg_decode_image");
    }


    public Integer get_use_ffmpeg_encode_image(){
        return (Integer)dict.get("use_ffmpeg_encode_image");
    }


    public Integer get_use_pbo(){
        return (Integer)dict.get("use_pbo");
    }


    public String get_uuid(){
        return (String)dict.get("uuid");
    }


    public Integer get_vcodec_softdec_queue_empty_times(){
        return (Integer)dict.get("vcodec_softdec_queue_empty_times");
    }


    public String get_video_codecname(){
        return (String)dict.get("video_codecname");
    }




    /**
     * Each setter stores its argument under one fixed key, replacing any earlier value. A null
     * argument leaves the key present with a null value, which checkLogInSubSet treats as a
     * missing required key and as a value of unsupported type when it reaches the type test.
     */
    public void set_ar_auth_duration(Integer value){
        dict.put("ar_auth_duration",value);
    }


    public void set_ar_avg_duration(Integer value){
        dict.put("ar_avg_duration",value);
    }


    public void set_ar_camera_position(String value){
        dict.put("ar_camera_position",value);
    }


    public void set_ar_drop_frame_count(Integer value){
        dict.put("ar_drop_frame_count",value);
    }


    public void set_ar_error_informations(String value){
        dict.put("ar_error_informations",value);
    }


    public void set_ar_pre_processDuration(Integer value){
        dict.put("ar_pre_processDuration",value);
    }


    public void set_ar_preview_beautifyDuration(Integer value){
        dict.put("ar_preview_beautifyDuration",value);
    }


    public void set_ar_preview_materialRenderDuration(Integer value){
        dict.put("ar_preview_materialRenderDuration",value);
    }


    public void set_ar_record_beautifyDuration(Integer value){
        dict.put("ar_record_beautifyDuration",value);
    }


    public void set_ar_record_duration(Integer value){
        dict.put("ar_record_duration",value);
    }


    public void set_ar_record_frames(Integer value){
        dict.put("ar_record_frames",value);
    }


    public void set_ar_record_materialRenderDuration(Integer value){
        dict.put("ar_record_materialRenderDuration",value);
    }


    public void set_ar_sample_duration(Integer value){
        dict.put("ar_sample_duration",value);
    }


    public void set_ar_sample_frames(Integer value){
        dict.put("ar_sample_frames",value);
    }


    public void set_ar_sequence_drop_3frame_count(Integer value){
        dict.put("ar_sequence_drop_3frame_count",value);
    }


    public void set_ar_stickID(String value){
        dict.put("ar_stickID",value);
    }


    /**
     * business_type heads both subset lists, so each subset check requires a non-null value for
     * it.
     */
    public void set_business_type(String value){
        dict.put("business_type",value);
    }


    public void set_decode_method(String value){
        dict.put("decode_method",value);
    }


    public void set_encode_method(String value){
        dict.put("encode_method",value);
    }


    public void set_end_time(Integer value){
        dict.put("end_time",value);
    }


    public void set_error_code(Integer value){
        dict.put("error_code",value);
    }


    public void set_errors_msg(String value){
        dict.put("errors_msg",value);
    }


    public void set_feature_type(String value){
        dict.put("feature_type",value);
    }


    public void set_file_type(String value){
        dict.put("file_type",value);
    }


    public void set_final_state(String value){
        dict.put("final_state",value);
    }


    /**
     * Takes a Float because the catalogue types inout_videoTrack_diff as Float; a value stored
     * here passes the sensear type check.
     */
    public void set_inout_videoTrack_diff(Float value){
        dict.put("inout_videoTrack_diff",value);
    }


    public void set_input_audio_bitrate(Integer value){
        dict.put("input_audio_bitrate",value);
    }


    public void set_input_audio_channels(Integer value){
        dict.put("input_audio_channels",value);
    }


    public void set_input_audio_duration(Integer value){
        dict.put("input_audio_duration",value);
    }


    public void set_input_audio_samplerate(Integer value){
        dict.put("input_audio_samplerate",value);
    }


    public void set_input_file_duration(Integer value){
        dict.put("input_file_duration",value);
    }


    public void set_input_file_hash(String value){
        dict.put("input_file_hash",value);
    }


    public void set_input_file_length(Integer value){
        dict.put("input_file_length",value);
    }


    public void set_input_file_path(String value){
        dict.put("input_file_path",value);
    }


    public void set_input_has_video(Integer value){
        dict.put("input_has_video",value);
    }


    public void set_input_media_source(Integer value){
        dict.put("input_media_source",value);
    }


    public void set_input_video_bitrate(Integer value){
        dict.put("input_video_bitrate",value);
    }


    public void set_input_video_duration(Integer value){
        dict.put("input_video_duration",value);
    }


    public void set_input_video_framerate(Integer value){
        dict.put("input_video_framerate",value);
    }


    public void set_input_video_height(Integer value){
        dict.put("input_video_height",value);
    }


    public void set_input_video_rotation(Integer value){
        dict.put("input_video_rotation",value);
    }


    public void set_input_video_width(Integer value){
        dict.put("input_video_width",value);
    }


    public void set_mediatrans_format(String value){
        dict.put("mediatrans_format",value);
    }


    /**
     * The mediatrans_ detail setters store Integer values under keys that pass a check with a null
     * subset key but are reported as not in the subset when any subset is named.
     */
    public void set_mediatrans_frame_aver(Integer value){
        dict.put("mediatrans_frame_aver",value);
    }


    public void set_mediatrans_frame_aver_run(Integer value){
        dict.put("mediatrans_frame_aver_run",value);
    }


    public void set_mediatrans_frame_aver_run_audio(Integer value){
        dict.put("mediatrans_frame_aver_run_audio",value);
    }


    public void set_mediatrans_frame_aver_run_video(Integer value){
        dict.put("mediatrans_frame_aver_run_video",value);
    }


    public void set_mediatrans_frame_aver_run_video_dec(Integer value){
        dict.put("mediatrans_frame_aver_run_video_dec",value);
    }


    public void set_mediatrans_frame_aver_run_video_dec_scaling(Integer value){
        dict.put("mediatrans_frame_aver_run_video_dec_scaling",value);
    }


    public void set_mediatrans_frame_aver_run_video_dec_waiting(Integer value){
        dict.put("mediatrans_frame_aver_run_video_dec_waiting",value);
    }


    public void set_mediatrans_frame_aver_run_video_demux(Integer value){
        dict.put("mediatrans_frame_aver_run_video_demux",value);
    }


    public void set_mediatrans_frame_aver_run_video_enc(Integer value){
        dict.put("mediatrans_frame_aver_run_video_enc",value);
    }


    public void set_mediatrans_frame_aver_sleep(Integer value){
        dict.put("mediatrans_frame_aver_sleep",value);
    }


    public void set_mediatrans_input_decoder_frames(Integer value){
        dict.put("mediatrans_input_decoder_frames",value);
    }


    public void set_mediatrans_pipe_frame_count(Integer value){
        dict.put("mediatrans_pipe_frame_count",value);
    }


    public void set_mediatrans_pipe_loop_count(Integer value){
        dict.put("mediatrans_pipe_loop_count",value);
    }


    public void set_mediatrans_pipe_run_time(Integer value){
        dict.put("mediatrans_pipe_run_time",value);
    }


    public void set_mediatrans_pipe_run_time_audio(Integer value){
        dict.put("mediatrans_pipe_run_time_audio",value);
    }


    public void set_mediatrans_pipe_run_time_video(Integer value){
        dict.put("mediatrans_pipe_run_time_video",value);
    }


    public void set_mediatrans_pipe_sleep_count(Integer value){
        dict.put("mediatrans_pipe_sleep_count",value);
    }


    public void set_mediatrans_pipe_sleep_time(Integer value){
        dict.put("mediatrans_pipe_sleep_time",value);
    }


    public void set_mediatrans_trans_speed_in_fps(Integer value){
        dict.put("mediatrans_trans_speed_in_fps",value);
    }


    public void set_need_trans(Integer value){
        dict.put("need_trans",value);
    }


    public void set_output_audio_bitrate(Integer value){
        dict.put("output_audio_bitrate",value);
    }


    public void set_output_audio_channels(Integer value){
        dict.put("output_audio_channels",value);
    }


    public void set_output_audio_duration(Integer value){
        dict.put("output_audio_duration",value);
    }


    public void set_output_audio_samplerate(Integer value){
        dict.put("output_audio_samplerate",value);
    }


    public void set_output_duration_frames(Integer value){
        dict.put("output_duration_frames",value);
    }


    /**
     * The only duration setter that takes a Float, matching its catalogue entry.
     */
    public void set_output_file_duration(Float value){
        dict.put("output_file_duration",value);
    }


    public void set_output_file_hash(String value){
        dict.put("output_file_hash",value);
    }


    public void set_output_file_length(Integer value){
        dict.put("output_file_length",value);
    }


    public void set_output_file_path(String value){
        dict.put("output_file_path",value);
    }


    public void set_output_video_bitrate(Integer value){
        dict.put("output_video_bitrate",value);
    }


    public void set_output_video_duration(Integer value){
        dict.put("output_video_duration",value);
    }


    public void set_output_video_framerate(Integer value){
        dict.put("output_video_framerate",value);
    }


    public void set_output_video_height(Integer value){
        dict.put("output_video_height",value);
    }


    public void set_output_video_width(Integer value){
        dict.put("output_video_width",value);
    }


    public void set_pps(Float value){
        dict.put("pps",value);
    }


    public void set_prepare_time(Integer value){
        dict.put("prepare_time",value);
    }


    public void set_product_type(String value){
        dict.put("product_type",value);
    }


    public void set_production_time(Integer value){
        dict.put("production_time",value);
    }


    public void set_release_time(Integer value){
        dict.put("release_time",value);
    }


    /**
     * Writes the key set_pbo, which the catalogue types as Integer but which no subset lists.
     */
    public void set_set_pbo(Integer value){
        dict.put("set_pbo",value);
    }


    public void set_slideshow_template(Integer value){
        dict.put("slideshow_template",value);
    }


    public void set_start_time(Integer value){
        dict.put("start_time",value);
    }


    public void set_story_filterId(Integer value){
        dict.put("story_filterId",value);
    }


    public void set_story_mirrorLR(String value){
        dict.put("story_mirrorLR",value);
    }


    public void set_story_muteVideo(Integer value){
        dict.put("story_muteVideo",value);
    }


    public void set_story_stickerPath(String value){
        dict.put("story_stickerPath",value);
    }


    public void set_story_thumbnailsPath(String value){
        dict.put("story_thumbnailsPath",value);
    }


    public void set_story_type(Integer value){
        dict.put("story_type",value);
    }


    public void set_sub_type(String value){
        dict.put("sub_type",value);
    }


    public void set_traces(String value){
        dict.put("traces",value);
    }


    public void set_use_ffmpeg_decode_image(Integer value){
        dict.put("use_ffmpeg_decode_image",value);
    }


    public void set_use_ffmpeg_encode_image(Integer value){
        dict.put("use_ffmpeg_encode_image",value);
    }


    public void set_use_pbo(Integer value){
        dict.put("use_pbo",value);
    }


    public void set_uuid(String value){
        dict.put("uuid",value);
    }


    /**
     * Writes a key defined in the catalogue but listed in no subset, so a subset check reports it
     * as not in the subset.
     */
    public void set_vcodec_softdec_queue_empty_times(Integer value){
        dict.put("vcodec_softdec_queue_empty_times",value);
    }


    /**
     * Stores the codec name as a String, as the catalogue requires; video_codecname is required by
     * both subsets.
     */
    public void set_video_codecname(String value){
        dict.put("video_codecname",value);
    }

}
