/*
 * Declares the client side of a member web service for Retrofit: string keys in Param and PATH, a
 * Call-based interface and an RxJava Observable-based interface. A Retrofit instance turns each
 * interface into an implementation, and every method then builds one HTTP request from its
 * annotations. The caller's header map comes first, path segments are filled from arguments, and
 * query values or a converter-serialized body follow. The two interfaces share URL templates and
 * model types, and requestGetPlaylistTrack exists in both, so either style can fetch a playlist.
 * Nothing is sent until a returned Call is executed or enqueued, or an Observable is subscribed.
 */
package com.renmeren.rosequeue.network.rosemember

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Holds no state; it only namespaces the constant objects and the two service interfaces, so
 * callers name RoseMemberAPI.RoseClientRx or RoseMemberAPI.RoseClient when creating a service.
 */
object RoseMemberAPI {

        /**
         * Keys and literal values as compile-time constants, so they can be used both in request
         * maps and inside annotation arguments; of these, only path is read by the annotations in
         * this file.
         */
        object Param {
            const val accesskey = "accesskey"
            const val mac = "mac"
            const val name = "name"
            const val bio = "bio"
            const val profileimg = "profileimg"            // 프로필
            const val coverimg = "coverimg"                // 커버
            const val main_profileimg = "main_profileimg"
            const val email = "email"
            const val password = "password"
            const val comment = "comment"
            /**
             * Equal to the standard HTTP reason phrases for status 401 and 403, and capitalized
             * the same way, so an exact string comparison against a response message matches them.
             */
            const val unauthorized = "Unauthorized"        // session expire
            const val forbidden = "Forbidden"
            /**
             * Written in lowercase, unlike unauthorized and forbidden; Kotlin string equality is
             * case-sensitive, so a value must match this exact spelling.
             */
            const val success = "success"
            const val fail = "fail"
            const val friendname = "friendname"            // add friend user name
            const val isowner = "isowner"                  // playlist
            const val id = "id"
            const val macAddress = "macAddress"
            const val modelname = "modelname"
            const val stranger = "stranger"
            const val tags = "tags"
            const val favorite = "favorite"
            /**
             * Differs from playurl only in the capital U; map keys and string comparisons are
             * case-sensitive, so the two never match each other, and the one a request or response
             * actually uses must be picked.
             */
            const val playUrl = "playUrl"             // same playurl
            const val url = "url"
            const val playlist = "playlist"
            const val data = "data"
            const val lang = "lang"
            const val tracks = "tracks"
            const val star = "star"
            const val title = "title"
            const val memo = "memo"
            const val star_fav = "star_fav"
            const val permission = "permission"
            const val user_no = "user_no"
            const val type = "type"
            const val targetId = "targetId"
            const val keyword = "keyword"
            const val range_start = "range_start"
            const val range_end = "range_end"
            const val imgurl = "imgurl"                    // cloud image
            const val rosetube_explore = "rosetube_explore"
            const val rosetube_home = "rosetube_home"
            const val playurl = "playurl"                  // cloud playlist
            const val playlistno = "playlistno"            // cloud playlist
            const val serial_number = "serial_number"      // cloud playlist
            const val ids = "ids"
            const val channel_id = "channel_id"
            const val no = "no"
            /**
             * Same idea as macAddress but with snake case; the two are distinct keys, not aliases.
             */
            const val mac_address = "mac_address"
            const val album_key = "album_key"
            const val local_ip = "local_ip"
            const val submenu = "submenu"
            const val path = "path"
            const val thumbup = "thumbup"
            const val toshare = "toshare"
        }

        /**
         * Lowercase words kept as compile-time constants like Param; the annotations in this file
         * do not reference them, so a value reaches a request only when a caller passes it, for
         * example as a path argument.
         */
        object PATH {
            const val GET = "get"
            const val NEW = "new"
            const val CANCEL = "cancel"
            const val updateproperty = "updateproperty"
        }

        /**
         * Methods return Retrofit Call objects: the caller runs each with execute, which blocks
         * and must stay off the Android main thread, or with enqueue, and a Call runs only once,
         * so clone it to retry. A non-2xx status still yields a Response whose body is null, while
         * network or conversion failures throw or reach onFailure. Path arguments use
         * encoded=true, so the string is inserted as is: requestRecentCreate(h, "album/recent",
         * data) posts to member/album/recent instead of escaping the slash to %2F.
         * requestGetPlaylistTrack(h, "42") sends member/playlist/42?page=0&size=20 because Kotlin
         * fills the defaults at the call site.
         */
        interface RoseClient {
            // 최근선택 앨범 업데이트
            @POST("member/{path}/check")
            fun requestRecentCheck(@HeaderMap headerMap: Map<String, String>,
                                   @Path(value = Param.path, encoded = true) path:String,
                                   @Body album: RoseMemberRecentCheckData
            ): Call<RoseMemberRecentCheckResponseData>

            // 최근선택 앨범 생성
            @POST("member/{path}")
            fun requestRecentCreate(@HeaderMap headerMap: Map<String, String>,
                                    @Path(value = Param.path, encoded = true) path:String,
                                    @Body albums: RoseMemberRatingData
            ): Call<RoseMemberAlbumItem>

            // 최근선택 아티스트 재생 저장
            @POST("member/artist/play")
            fun requestRecentArtist(@HeaderMap headerMap: Map<String, String>,
                                    @Body data: ArtistRecentData
            ): Call<RoseMemberAlbumItem>

            // 트랙 재생 저장
            @POST("member/track/play")
            fun requestRoseTrackPlay(
                @HeaderMap headerMap: Map<String, String>,
                @Body tracks: RoseMemberTracksItem
            ): Call<RoseResponseState>

            // 플레이 리스트 트랙 가져오기
            @GET("member/playlist/{path}")
            fun requestGetPlaylistTrack(
                @HeaderMap headerMap: Map<String, String>,
                @Path(value = "path", encoded = true) path:String,
                @Query( "page") page:Int = 0,
                @Query( "size") size:Int = 20
            ): Call<RoseMemberPlayListResponse>

            // 플레이 리스트 삭제
            @DELETE("member/playlist")
            fun requestDeletePlaylist(
                @HeaderMap headerMap: Map<String, String>,
                @Query("playlistId") playlistId:Int
            ):Call<RoseResponseState>

        }

        /**
         * Methods return Observable<Response<T>>, so the Retrofit instance needs the RxJava2 call
         * adapter; each subscription sends a fresh request and emits one Response. Because the
         * body is wrapped in Response, 401 or 500 replies arrive through onNext and must be
         * checked with isSuccessful, while only I/O and conversion failures reach onError.
         * QueryMap entries are appended at that parameter's position: requestGetRecent(h, "track",
         * "MUSIC", mapOf("lang" to "en")) requests
         * member/track/recent?type=MUSIC&lang=en&page=0&size=20, and a map key repeating a named
         * parameter adds a second copy. memberId lacks encoded=true, so its slashes get escaped.
         */
        interface RoseClientRx {

            // 최근 재생 삭제
            @DELETE("member/{path}/recent")
            fun requestRecentDelete(
                @HeaderMap headerMap: Map<String, String>,
                @Path(value = "path", encoded = true) path:String, @QueryMap queryMap: Map<String,String> = HashMap<String,String>()
            ):  Observable<Response<RoseResponseState>>


            // 추천 목록
            @GET("member/recommend")
            fun requestGetRecommend(@HeaderMap headerMap: Map<String, String>,
                                    @QueryMap queryMap: Map<String,String> = HashMap<String,String>()): Observable<Response<RoseMemberRecommendResponse>>

            // 최근 기록
            @GET("member/{path}/recent")
            fun requestGetRecent(@HeaderMap headerMap: Map<String, String>,
                                 @Path(value = "path", encoded = true) path:String,
                                 @Query( "type") mediaType:String = "" ,@QueryMap queryMap: Map<String,String> = HashMap<String,String>(),
                                 @Query( "page") page:Int = 0,
                                 @Query( "size") size:Int = 20
                ): Observable<Response<RoseMemberRecentResponse>>

            // 최근 기록 전체삭제
            @DELETE("member/{path}/recent/all")
            fun requestRecentDeleteAll(
                @HeaderMap headerMap: Map<String, String>,
                @Path(value = "path", encoded = true) path:String,
                @Query( "mediaTypes") mediaTypes:String = ""
            ):  Observable<Response<RoseResponseState>>

            // 전체 플레이 리스트
            @GET("member/playlist/all")
            fun requestGetAllPlaylist(@HeaderMap headerMap: Map<String, String>,
                                      @Query( "sortType") sortType:String ,
                                      @Query( "mediaType") mediaType:String = "" ,
                                      @QueryMap queryMap: Map<String,String> = HashMap<String,String>(),
                                      @Query( "page") page:Int = 0,
                                      @Query( "size") size:Int = 20,
                                      @Query( "isRose") isRose:Boolean = true
                                      ): Observable<Response<RoseMemberPlayListArrResponse>>

            // 내 플레이 리스트
            @GET("member/playlist")
            fun requestGetMYPlaylist(@HeaderMap headerMap: Map<String, String>,
                                     @Query( "sortType") sortType:String = "PLAYLIST_RECENT" ,
                                     @Query( "mediaType") mediaType:String = "" ,
                                     @QueryMap queryMap: Map<String,String> = HashMap<String,String>(),
                                     @Query( "isFavorite") isFavorite:Boolean = false ,
                                     @Query( "page") page:Int = 0,
                                     @Query( "size") size:Int = 20
            ):Observable<Response<RoseMemberPlayListsResponse>>

            // 최신 플레이 리스트
            @GET("member/playlist/latest/filteredByLanguage")
            fun requestLatestPlaylist(@HeaderMap headerMap: Map<String, String>,
                                      @QueryMap queryMap: Map<String,String> = HashMap<String,String>()): Observable<Response<RoseMemberPlayListArrResponse>>

            // 인기 플레이 리스트
            @GET("member/playlist/popular")
            fun requestPopularPlaylist(@HeaderMap headerMap: Map<String, String>,
                                       @Query( "mediaType") mediaType:String = "" ,
                                       @QueryMap queryMap: Map<String,String> = HashMap<String,String>(),
                                       @Query( "page") page:Int = 0,
                                       @Query( "size") size:Int = 20,
                                       @Query( "isRose") isRose:Boolean = true): Observable<Response<RoseMemberPlayListArrResponse>>

            // 가이드 UserPlaylist 가져오기
            @GET("member/playlist/userpick/all")
            fun requestGetUserPickPlaylist(
                @HeaderMap headerMap: Map<String, String>,
                @Query("sortType") sortType: String = "PLAYLIST_RECENT",
                @Query("page") page:Int = 0,
                @Query("size") size:Int = 20
            ): Observable<Response<UserPickResponse>>

            // 친구 Playlist 가져오기
            @GET("member/playlist/userpick/friend")
            fun requestGetFriendPickPlaylist(
                @HeaderMap headerMap: Map<String, String>,
                @Query("sortType") sortType: String = "PLAYLIST_RECENT" ,
                @Query("page") page:Int = 0,
                @Query("size") size:Int = 20
            ): Observable<Response<UserPickResponse>>

            // 플레이 리스트 생성
            @POST("member/playlist")
            fun requestCreatePlaylist(@HeaderMap headerMap: Map<String, String>,
                                      @Body playlist: RoseMemberListItemResponseData
            ): Observable<Response<RoseMemberPlaylistCreateResponse>>

            // 플레이 리스트 복제
            @POST("member/playlist/copy")
            fun requestCopyPlaylist(@HeaderMap headerMap: Map<String, String>,
                                    @Body playlist: RoseMemberPlaylistCopyData
            ): Observable<Response<RoseMemberPlaylistCreateResponse>>

            // 플레이 리스트 상세정보 가져오기
            @GET("member/playlist/{path}")
            fun requestGetPlaylistTrack(
                              @HeaderMap headerMap: Map<String, String>,
                              @Path(value = Param.path, encoded = true) path:String,
                              @Query( "page") page:Int = 0,
                              @Query( "size") size:Int = 20
            ):Observable<Response<RoseMemberPlayListResponse>>

            // 특정 유저의 플레이리스트 리스트 가져오기
            @GET("member/playlist/member/{memberId}")
            fun requestGetMemberPlaylist(
                              @HeaderMap headerMap: Map<String, String>,
                              @Path(value = "memberId") memberId:String,
                              @Query( "sortType") sortType:String  = "PLAYLIST_RECENT" ,
                              @Query( "mediaType") mediaType:String = "" ,
                              @QueryMap queryMap: Map<String,String> = HashMap<String,String>(),
                              @Query( "page") page:Int = 0,
                              @Query( "size") size:Int = 20

            ):Observable<Response<RoseMemberPlayListsResponse>>

            // 플레이 리스트에 트랙 추가
            @POST("member/playlist/track")
            fun requestPlaylistTrackAdd(
                @HeaderMap headerMap: Map<String, String>,
                @Body playlist: RoseMemberPlayListItem
            ): Observable<Response<RoseResponseState>>


            // 플레이 리스트 수정
            @PUT("member/playlist")
            fun requestModifyPlaylist(@HeaderMap headerMap: Map<String, String>,
                                      @Body playlist: RoseMemberListItemData
            ): Observable<Response<RoseResponseState>>

            // 플레이 리스트 대체
            @PUT("member/playlist/replace/bulk")
            fun requestReplacePlaylist(@HeaderMap headerMap: Map<String, String>,
                                      @Body playlist: RoseMemberListItemData
            ): Observable<Response<RoseResponseState>>
            // 플레이 리스트에서 트랙 삭제
            @PUT("member/playlist/track")
            fun requestPlaylistTrackDelete(
                @HeaderMap headerMap: Map<String, String>,
                @Body playlist: RoseMemberPlayListItem): Observable<Response<RoseResponseState>>

            // 플레이 리스트에 곡 소팅
            @POST("member/playlist/track/sort")
            fun requestPlaylistTrackSort(
                @HeaderMap headerMap: Map<String, String>,
                @Body playlist: RoseMemberPlayListSortItem
            ): Observable<Response<RoseResponseState>>

            // 홈 메뉴
            @GET("member/home")
            fun requestHomeMenu(@HeaderMap headerMap: Map<String, String>,@Query( "languageType") language:String = "ko"): Observable<Response<RoseHomeResponsData>>

            // 메인 콘텐츠 및 뷰모어
            @GET("member/home/viewmore")
            fun requestHomeViewMore(@HeaderMap headerMap: Map<String, String>,
                                    @Query( "subCategoryId") subCategoryId:String ,
                                    @Query( "page") page:Int = 0,
                                    @Query( "size") size:Int = 30
            ): Observable<Response<RoseHomeSubCategoryResponsData>>


            // 뮤직 이미지 확인
            @POST("member/track/check/file")
            fun requestMusicImageCheck(
                @HeaderMap headerMap: Map<String, String>,
                @Body album: RoseMemberRecentCheckData
            ): Call<RoseResponseState>


            // 리스트 검색
            @GET("member/playlist/search")
            fun requestPlaylistSearch(@HeaderMap headerMap: Map<String, String>,
                                      @Query( "title") title:String = "",
                                      @Query( "page") page:Int = 0,
                                      @Query( "size") size:Int = 10): Observable<Response<RoseMemberPlayListArrResponse>>

            // 플레이 리스트 뮤직 확인
            @GET("member/playlist/check/music")
            fun requestPlaylistMusicCheck(
                @HeaderMap headerMap: Map<String, String>,
                @Query("playlistId") targetId: String
            ):Observable<Response<RoseResponseState>>

            // 앨범 썸네일 등록
            @PUT("member/album/{path}/thumbnail")
            fun requestAlbumUpdate(@HeaderMap headerMap: Map<String, String>,
                                   @Path(value = Param.path, encoded = true) path:String,
                                   @Query("thumbnailUrl") thumbnailUrl:String = ""
            ): Observable<Response<RoseResponseState>>

            // 좋아요 조회
            @GET("member/playlist/thumbup")
            fun requestPlaylistGetThumbUp(
                @HeaderMap headerMap: Map<String, String>,
                @Query("targetId") targetId: Int,
                @Query("type") type: String
            ):Observable<Response<RoseResponseState>>

            // 좋아요 설정
            @POST("member/playlist/thumbup")
            fun requestPlaylistSetThumbUp(@HeaderMap headerMap: Map<String, String>, @Body param: HashMap<String, Any>): Observable<Response<RoseResponseState>>

            // 프렌드 리스트 탭에 추가
            @POST("member/{path}")
            fun requestFriendTabUpdate(
                @HeaderMap headerMap: Map<String, String>,
                @Path(value = Param.path, encoded = true) path:String,
                @Body member: RoseMemberResponseData
            ):Observable<Response<RoseResponseState>>

            // 프렌드 리스트 탭 정보 가져오기
            @GET("member/{path}")
            fun requestFriendTab(@HeaderMap headerMap: Map<String, String>,
                                 @Path(value = Param.path, encoded = true) path:String,
                                 @Query( "page") page:Int = 0,
                                 @Query( "size") size:Int = 20
            ): Observable<Response<RoseFriendResponsData>>


            // 즐겨찾기 앨범
            @GET("member/album/favorite")
            fun requestGetMyFavoriteAlbum(@HeaderMap headerMap: Map<String, String>,
                                          @Query( "sortType") sortType:String = "ALBUM_RECENT",
                                          @Query( "mediaType") mediaType:String ="",
                                          @Query( "page") page:Int = 0,
                                          @Query( "size") size:Int = 20
            ): Observable<Response<RoseMemberAlbumsResponse>>

            // 즐겨찾기 아티스트
            @GET("member/artist/favorite")
            fun requestGetMyFavoriteArtist(@HeaderMap headerMap: Map<String, String>,
                                           @Query( "sortType") sortType:String = "ARTIST_RECENT",
                                           @Query( "mediaTypes") mediaTypes:String ="",
                                           @Query( "page") page:Int = 0,
                                           @Query( "size") size:Int = 20
            ): Observable<Response<RoseMemberArtistsResponse>>

            // 앨범 정보 가져오기
            @GET("member/album/{path}")
            fun requestGetAlbumInfo(@HeaderMap headerMap: Map<String, String>,
                                    @Path(value = Param.path, encoded = true) path:String,
                                    @Query( "page") page:Int = 0,
                                    @Query( "size") size:Int = 20): Observable<Response<RoseMemberAlbumResponse>>

            // 프렌드 삭제
            @DELETE("member/{path}")
            fun requestFriendDelete(@HeaderMap headerMap: Map<String, String>,
                                    @Path(value = Param.path, encoded = true) path:String,
                                    @Query("memberId") memberId:Int
            ):Observable<Response<RoseResponseState>>

            // 닉네임으로 프렌드 검색
            @GET("member/member/find/nickname")
            fun requestFriendSearch( @HeaderMap headerMap: Map<String, String>,
                                     @Query( "nickname") nickname:String ,
                                     @Query( "page") page:Int = 0,
                                     @Query( "size") size:Int = 20
            ): Observable<Response<RoseFriendResponsData>>

            // History
            @GET("member/track/history")
            fun requestGetHistory(@HeaderMap headerMap: Map<String, String>,
                                  @QueryMap queryMap: Map<String,String> = HashMap<String,String>()): Observable<Response<RoseMemberHistoryResponse>>

            // favorite 음악
            @GET("member/track/favorite")
            fun requestGetMyFavoriteTrack(@HeaderMap headerMap: Map<String, String>,
                                          @Query( "sortType") sortType:String = "TRACK_RECENT" ,
                                          @Query( "mediaType") mediaType:String = "" ,
                                          @Query( "page") page:Int = 0,
                                          @Query( "size") size:Int = 20): Observable<Response<RoseMemberTracksResponse>>

            /**
             * Sends type as a query parameter and the rating object as the converter-serialized
             * body of the same POST, so requestSetRating(h, t, r) posts r to
             * member/rating/star?type=t; RoseMemberRatingData is also the body type of
             * RoseClient.requestRecentCreate.
             */
            @POST("member/rating/star")
            fun requestSetRating(@HeaderMap headerMap: Map<String, String>, @Query("type") type:String ,@Body rating: RoseMemberRatingData): Observable<Response<RoseResponseState>>

        }


}
