package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ItagRepository;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Itag;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Args;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Assets;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.CaptionTrack;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.JData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.PlayerConfig;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.PlayerResponse;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.StreamTag;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Swfcfg;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.post.PostConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class StreamExtractor {

    public interface Callback {
        void onStreamsReady(VideoInfo videoInfo, List<Stream> videoStreams, List<Stream> audioStreams, List<Stream> videoOnlyStreams, List<CaptionTrack> captions);

        void onError(int code);
    }

    private final Context context;

    private final String videoId;
    private final SettingsStore apiEndpoints;
    private final Callback callback;
    private final Gson gson;
    private List<CaptionTrack> captionTracks;
    private String fileTitle;
    private Args args;
    private Assets assets;
    private final ItagRepository itagRepository;
    private int errorCode = 0;

    public StreamExtractor(Context context, String videoId, SettingsStore apiEndpoints, Callback callback) {
        this.context = context;
        this.videoId = videoId;
        this.apiEndpoints = apiEndpoints;
        this.callback = callback;
        gson = new Gson();
        args = new Args();
        assets = new Assets();
        itagRepository = new ItagRepository(context);
        requestVideoInfo();
    }

    private String getMimeType(Itag itag) {
        String mime = "application/octet-stream";
        switch (itag.ext) {
            case "mp4":
                mime = "video/mp4";
                break;
            case "3gp":
                mime = "video/3gpp";
                break;
            case "m4a":
                mime = "audio/mp4";
                break;
            case "webm":
                if (itag.streamType == Stream.StreamType.VIDEO || itag.streamType == Stream.StreamType.VIDEO_ONLY) {
                    mime = "video/webm";
                } else if (itag.streamType == Stream.StreamType.AUDIO) {
                    mime = "audio/webm";
                }
                break;
        }
        return mime;
    }

    private String findFirstGroup(String pattern, String content) {
        return findGroup(pattern, content, 1);
    }

    private String findGroup(String pattern, String content, int group) {
        Matcher m = Pattern.compile(pattern).matcher(content);
        if (m.find()) {
            return m.group(group);
        }
        return null;
    }

    private List<Stream> getStreams(Stream.StreamType streamType, String assetsJs) {
        List<Stream> streams = new ArrayList<>();
        String streamData = null;
        if (streamType == Stream.StreamType.VIDEO) {
            streamData = args.urlEncodedFmtStreamMap;
        } else if ((streamType == Stream.StreamType.AUDIO && args.adaptiveFmts != null && !args.adaptiveFmts.isEmpty()) ||
                (streamType == Stream.StreamType.VIDEO_ONLY && args.adaptiveFmts != null && !args.adaptiveFmts.isEmpty())) {
            streamData = args.adaptiveFmts;
        }
        if (streamData != null) {
            for (String sub : streamData.split(",")) {
                String decodedSub = org.jsoup.parser.Parser.unescapeEntities(sub, true);
                Map<String, String> subMap = parseQueryString(decodedSub);
                if (subMap != null) {
                    try {
                        String subJson = gson.toJson(subMap);
                        if (subJson != null && !subJson.isEmpty()) {
                            StreamTag streamTagObj = gson.fromJson(subJson, StreamTag.class);
                            if (streamTagObj.itag > 0 && streamTagObj.url != null && !streamTagObj.url.isEmpty()) {
                                Itag itagObj = itagRepository.getItag(streamTagObj.itag);
                                if (itagObj != null && itagObj.streamType == streamType) {
                                    Stream stream = new Stream();
                                    stream.itag = itagObj;
                                    String finalUrl = streamTagObj.url;
                                    if (streamTagObj.s != null) {
                                        finalUrl += "&signature=" + decryptSignature(streamTagObj.s, Core.decrypt(context, assetsJs));
                                    }
                                    stream.streamUrl = finalUrl;
                                    String formatMime = streamTagObj.type;
                                    String codec = "";
                                    String rawMime = null;
                                    Pattern p = Pattern.compile("(.+?); codecs=\"(.+?)\"");
                                    Matcher matcher = p.matcher(formatMime);
                                    if (matcher.find()) {
                                        if (matcher.group(1) != null) {
                                            rawMime = matcher.group(1);
                                        }
                                        if (matcher.group(1) != null) {
                                            codec = matcher.group(2);
                                        }
                                    }
                                    String typeMime = rawMime != null ? rawMime : getMimeType(itagObj);
                                    String outputFilename = fileTitle + " (" + videoId + streamType.toString().toLowerCase() + ") " + streamTagObj.itag + " " + context.getPackageName() + "." + itagObj.ext;
                                    stream.codec = codec;
                                    stream.mimeType = typeMime;
                                    stream.filename = outputFilename;
                                    streams.add(stream);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return streams;
    }

    private void requestVideoInfo() {
        AndroidNetworking.get(apiEndpoints.getArgsUrl() + videoId)
                .setUserAgent(apiEndpoints.getWebUa())
                .addHeaders("Referer", "https://www.youtube.com/watch?v=" + videoId)
                .doNotCacheResponse()
                .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        requestWatchPage();
                    }

                    @Override
                    public void onResponse(String response) {
                        boolean isError = true;
                        try {
                            if (response != null && !response.isEmpty()) {
                                JData[] jsonObjects = gson.fromJson(response, JData[].class);
                                if (jsonObjects != null && jsonObjects.length > 0) {
                                    for (JData jsonObject : jsonObjects) {
                                        if (jsonObject != null && jsonObject.data != null && jsonObject.data.swfcfg != null) {
                                            Swfcfg scfg = jsonObject.data.swfcfg;
                                            assets = scfg.assets;

                                            if (!assets.js.contains("youtube.com")) {
                                                assets.js = "https://www.youtube.com" + assets.js;
                                            }
                                            if (scfg.args != null && scfg.args.urlEncodedFmtStreamMap != null) {
                                                args = scfg.args;
                                                isError = false;
                                                sendSignedConfig();
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isError) {
                            requestWatchPage();
                        }
                    }
                });
    }

    private void parseWatchPage(String body) {
        try {

            if (StringUtils.contains(body, "<meta property=\"og:restrictions:age")) {
                requestEmbedPage();
                return;
            }
            String playerConfigJson = findFirstGroup("ytplayer.config\\s*=\\s*(\\{.*?\\});", body);

            if (playerConfigJson == null) {
                requestEmbedPage();
                return;
            }

            PlayerConfig playerConfig = gson.fromJson(playerConfigJson, PlayerConfig.class);
            if (playerConfig == null || playerConfig.args == null || playerConfig.assets == null) {
                requestEmbedPage();
                return;
            }
            args = playerConfig.args;
            if (args.urlEncodedFmtStreamMap == null || args.urlEncodedFmtStreamMap.isEmpty()) {
                requestEmbedPage();
                return;
            }
            assets = playerConfig.assets;
            if (assets.js == null || assets.js.isEmpty()) {
                requestEmbedPage();
                return;
            }

            if (!assets.js.contains("youtube.com")) {
                assets.js = "https://www.youtube.com" + assets.js;
            }
            sendSignedConfig();

        } catch (Exception e) {
            errorCode = 201;
            notifyError();
        }
    }


    /**
     * A script that fails or has no decrypt function throws, so getStreams skips that stream
     * instead of offering it with an empty signature.
     */
    private String decryptSignature(String encryptedSig, String decryptionCode) {
        org.mozilla.javascript.Context jsContext = org.mozilla.javascript.Context.enter();
        jsContext.setOptimizationLevel(-1);
        ScriptableObject scope;
        String value = null;
        try {
            jsContext.setClassShutter(new ClassShutter() {
                @Override
                public boolean visibleToScripts(String fullClassName) {
                    return false;
                }
            });
            scope = jsContext.initStandardObjects();
            //evaluate the function
            jsContext.evaluateString(scope, decryptionCode, "decryptionCode", 1, null);
            //look up the decrypt function in the scope
            Function decryptFunction = (Function) scope.get("decrypt", scope);
            //call the decrypt function and store the result
            Object result = decryptFunction.call(jsContext, scope, scope, new Object[]{encryptedSig});
            value = result != null ? result.toString() : "";
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        return value;
    }

    private void requestWatchPage() {
        AndroidNetworking.get(apiEndpoints.getWebUrl() + videoId)
                .setUserAgent(apiEndpoints.getWebUa())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        errorCode = 101;
                        notifyError();
                    }

                    @Override
                    public void onResponse(String s) {

                        if (s != null && !s.isEmpty()) {

                            parseWatchPage(s);
                        } else {
                            errorCode = 102;
                            notifyError();
                        }
                    }
                });
    }


    private void deliverPlayerResponse(String assetsJs) {
        fileTitle = videoId;
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.title = videoId;
        videoInfo.videoId = videoId;

        if (args.title != null && !args.title.isEmpty()) {
            fileTitle = args.title;
            videoInfo.title = args.title;
        }
        fileTitle = fileTitle.replaceAll("[\\\\/:*?\"<>|]", "_");

        if (fileTitle.length() > 50) {
            fileTitle = fileTitle.substring(0, 50);
        }
        if (args.playerResponseStr != null && !args.playerResponseStr.isEmpty()) {

            try {

                PlayerResponse playerResponse = gson.fromJson(args.playerResponseStr, PlayerResponse.class);
                if (playerResponse != null &&
                        playerResponse.captions != null &&
                        playerResponse.captions.playerCaptionsTracklistRenderer != null &&
                        playerResponse.captions.playerCaptionsTracklistRenderer.captionTracks != null &&
                        playerResponse.captions.playerCaptionsTracklistRenderer.captionTracks.size() > 0) {
                    captionTracks = playerResponse.captions.playerCaptionsTracklistRenderer.captionTracks;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        callback.onStreamsReady(videoInfo, getStreams(Stream.StreamType.VIDEO, assetsJs), getStreams(Stream.StreamType.AUDIO, assetsJs), getStreams(Stream.StreamType.VIDEO_ONLY, assetsJs), captionTracks);

    }

    private void sendSignedConfig() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        PostConfig config = new PostConfig();
        config.signature = Core.signature(context, time);
        config.time = time;
        config.client_version = 112218;
        config.source = ApiConstants.getOwnerName();

        String json = gson.toJson(config);
        AndroidNetworking.post(ApiConstants.getServerUrl() + "?client=" + context.getPackageName() + "&source=" + ApiConstants.getOwnerName())
                .addHeaders("X-Client-Name", context.getPackageName())
                .setUserAgent(CommonUtils.getUserAgent(context))
                .doNotCacheResponse()
                .addStringBody(json)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        errorCode = 803;
                        notifyError();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            deliverPlayerResponse(response);
                        } else {
                            errorCode = 802;
                            notifyError();
                        }
                    }
                });


    }


    private void parseEmbedPage(String body) {
        String playerJs = findFirstGroup("\"assets\":.+?\"js\":\\s*(\"[^\"]+\")", body);

        if (playerJs == null) {
            errorCode = 501;
            notifyError();
            return;
        }
        playerJs = playerJs.replace("\\", "").replace("\"", "");

        if (!playerJs.contains("youtube.com")) {
            playerJs = "https://www.youtube.com" + playerJs;
        }
        assets.js = playerJs;
        String sts = findFirstGroup("\"sts\"\\s*:\\s*(\\d+)", body);

        if (sts == null) {
            errorCode = 502;
            notifyError();
            return;
        }
        AndroidNetworking.get("https://www.youtube.com/get_video_info?video_id=" + videoId +
                "&eurl=https://youtube.googleapis.com/v/" +
                videoId +
                "&sts=" + sts + "&ps=default&gl=US&hl=en")
                .setUserAgent(apiEndpoints.getWebUa())
                .doNotCacheResponse().build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                errorCode = 503;
                notifyError();
            }

            @Override
            public void onResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    parseVideoInfo(response);
                } else {
                    errorCode = 504;
                    notifyError();
                }
            }
        });
    }

    private void requestEmbedPage() {
        AndroidNetworking.get("https://www.youtube.com/embed/" + videoId + "?hl=en")
                .setUserAgent(apiEndpoints.getWebUa())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        errorCode = 401;
                        notifyError();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            parseEmbedPage(response);
                        } else {
                            errorCode = 402;
                            notifyError();
                        }
                    }

                });
    }

    private void parseVideoInfo(String body) {
        Map<String, String> queryMap = parseQueryString(body);
        if (queryMap == null) {
            errorCode = 601;
            notifyError();
            return;
        }
        try {
            String queryString = gson.toJson(queryMap);
            if (queryString == null) {
                errorCode = 602;
                notifyError();
                return;
            }

            Args queryArgs = gson.fromJson(queryString, Args.class);
            if (queryArgs == null || queryArgs.urlEncodedFmtStreamMap == null) {
                errorCode = 604;
                notifyError();
                return;
            }
            args = queryArgs;
            sendSignedConfig();
        } catch (Exception e) {
            errorCode = 603;
            notifyError();
        }
    }

    private Map<String, String> parseQueryString(String query) {
        try {
            Map<String, String> params = new HashMap<>();
            for (String param : query.split("&")) {
                String[] pair = param.split("=");
                if (pair.length > 1) {
                    params.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
                } else {
                    params.put(pair[0], "");
                }
            }
            return params;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void notifyError() {
        callback.onError(errorCode);
    }

}
